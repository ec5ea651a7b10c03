/*
 * Builds the pages of a result detail pager from one CardResult. The page count follows the
 * model's component entries. Card-type results get one simple result fragment, and any other
 * reader type gets a component detail fragment per entry, with its arguments drawn from the shared
 * model. The currently displayed fragment is kept in primaryFragment.
 */
package ui.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.ProxyResultSimple;
import com.daldavex.lorlemex.ui.fragment.component.ComponentDetailFragment;

import java.io.Serializable;
import java.util.ArrayList;

import reader.ReaderType;

import result.CardResult;

public final class DetailPagerAdapter extends FragmentStatePagerAdapter {

    public final CardResult model;
    public final Context context;
    public Fragment primaryFragment;

    public DetailPagerAdapter(FragmentManager fragmentManager, CardResult model, Context context) {
        super(fragmentManager);
        this.model = model;
        this.context = context;
    }

    public final int getCount() {
        CardResult model = this.model;
        // With three component entries the pager shows three pages; without components it still
        // shows one page, which getItem fills with a null component info.
        return model.hasComponents() ? model.entries.size() : 1;
    }

    /**
     * Only positions 0 and 1 have titles; position 2 or higher gets an empty string even when more
     * entries exist.
     */
    public final CharSequence getPageTitle(int position) {
        Context context = this.context;
        switch (position) {
            case 0:
                return context.getString(R.string.cylinder_tab_details);
            case 1:
                return context.getString(R.string.cylinder_tab_protocol);
            default:
                return "";
        }
    }

    public final Fragment getItem(int position) {
        CardResult model = this.model;
        ReaderType readerType = model.readerType;
        // Card results ignore the position: every page gets the same simple fragment holding the
        // whole model under "RESULT".
        if(ReaderType.CARD.equals(readerType)) {
            Fragment fragment = new ProxyResultSimple();
            Bundle args = new Bundle();
            args.putSerializable("RESULT", model);
            fragment.setArguments(args);
            return fragment;
        } else {
            Fragment fragment = new ComponentDetailFragment();
            Bundle args = new Bundle();
            // Each page takes the entry at its own position, so position must stay below
            // entries.size(), which getCount guarantees when components exist.
            args.putSerializable("ARGUMENT_COMPONENT_INFO", model.hasComponents() ? (Serializable) model.entries.get(position) : null);
            // Only the first page receives the task list, copied into a new ArrayList so the
            // bundle holds its own list.
            if (position == 0) {
                args.putSerializable("ARGUMENT_MAINTENANCE_LIST", new ArrayList(model.tasks));
            }
            args.putSerializable("ARGUMENT_TYPE", model.readerType);
            args.putString("ARGUMENT_ID", model.keyName);
            args.putSerializable("ARGUMENT_DETAILS_TYPE", model.state);
            args.putSerializable("ARGUMENT_PROXY_MESSAGE", model);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Tracks the fragment the pager now shows, so other code can reach the visible page; the
        // superclass is still called so its own primary-item handling runs.
        if(this.primaryFragment != object) {
            this.primaryFragment = (Fragment)object;
        }

        super.setPrimaryItem(container, position, object);
    }
}
