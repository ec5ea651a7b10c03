/*
 * Supplies notification fragments for a pager from a list of customer display data. With more than
 * one item, a leading page with no data is added before one page per item. With zero or one item,
 * pages map straight onto the list. items must be assigned before the pager asks for its count.
 */
package ui.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.daldavex.lorlemex.ui.fragment.NotificationFragment;

import java.util.List;

import app.lorlemex.model.CustomerInfoDisplayData;

public final class NotificationPagerAdapter extends FragmentStatePagerAdapter {

    public List items;

    public final int getCount() {
        List list = this.items;
        // For 3 items this gives 4 pages, the extra one at position 0; 1 item gives 1 page and an
        // empty list gives 0.
        return list.size() > 1 ? list.size() + 1 : list.size();
    }

    public final Fragment getItem(int position) {
        List list = this.items;
        if (list.size() > 1) {
            // Position 0 gets a fragment with an empty bundle; position 2 shows item 1 because of
            // the leading page.
            CustomerInfoDisplayData data = position > 0 ? (CustomerInfoDisplayData)list.get(position - 1) : null;
            Fragment fragment = (Fragment)(new NotificationFragment());
            Bundle bundle = new Bundle();
            if (data != null) {
                bundle.putSerializable("ARG_CUSTOMER_DATA", data);
            }

            fragment.setArguments(bundle);
            return fragment;
        } else {
            CustomerInfoDisplayData data = (CustomerInfoDisplayData)list.get(position);
            Fragment fragment = (Fragment)(new NotificationFragment());
            Bundle bundle = new Bundle();
            // A null entry in the list still yields a fragment, just without the customer data
            // argument.
            if (data != null) {
                bundle.putSerializable("ARG_CUSTOMER_DATA", data);
            }

            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public NotificationPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
