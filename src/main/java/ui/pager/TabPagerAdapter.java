/*
 * Supplies tab fragments from a list of Long ids: tabType 0 builds maintenance tabs and any other
 * value builds auth-key tabs. When hasHeader is set, an extra leading page is created with id -1
 * and every later page reads the item one slot earlier. items and hasHeader are read on each call,
 * so they should be set before the pager queries count.
 */
package ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.daldavex.lorlemex.ui.fragment.TabAuthKeyFragment;
import com.daldavex.lorlemex.ui.fragment.TabMaintenanceFragment;

import java.util.List;

public final class TabPagerAdapter extends FragmentStatePagerAdapter {

    public final int tabType;
    public List items;
    public boolean hasHeader;

    public TabPagerAdapter(FragmentManager fragmentManager, int type) {
        super(fragmentManager);
        this.tabType = type;
    }

    public final int getCount() {
        switch (this.tabType) {
            case 0:
                // Type 0 reads items.size() directly, so items has to be set before the count is
                // requested; the other type treats a null list as zero pages.
                return this.hasHeader ? this.items.size() + 1 : this.items.size();
            default:
                List list = this.items;
                return list == null ? 0 : (this.hasHeader ? list.size() + 1 : list.size());
        }
    }

    public final Fragment getItem(int position) {
        switch (this.tabType) {
            case 0:
                if (this.hasHeader) {
                    // With a header, position 0 becomes id -1 and position 2 maps to items[1];
                    // each entry must be a Long or the cast fails.
                    return position > 0 ? TabMaintenanceFragment.newInstance(((Long)this.items.get(position - 1)).longValue()) : TabMaintenanceFragment.newInstance(-1L);
                } else {
                    return TabMaintenanceFragment.newInstance(((Long)this.items.get(position)).longValue());
                }
            default:
                if (this.hasHeader) {
                    // Same header offset as the maintenance branch, here producing auth-key tabs.
                    return position > 0 ? TabAuthKeyFragment.newInstance(((Long)this.items.get(position - 1)).longValue()) : TabAuthKeyFragment.newInstance(-1L);
                } else {
                    return TabAuthKeyFragment.newInstance(((Long)this.items.get(position)).longValue());
                }
        }
    }
}
