package base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.custom.CustomerViewPager;
import com.daldavex.lorlemex.ui.fragment.authorization.ProtocolFragment;

import app.lorlemex.model.AuthPagerDisplayData;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Pager of one page per key ring, with a header page for all of them when there are several.
 * The subclass loads the pages; the menu's protocol item opens the access log of the page shown.
 */
public abstract class AbstractViewPagerFragment extends Fragment {

    public CustomerViewPager pager;
    public CircleIndicator indicator;
    public AuthPagerDisplayData pagerData;

    public abstract int getMenuResId();

    /**
     * @return the key ring ids of the pages, empty until loaded.
     */
    public final List getPagerItems() {
        // A fresh empty list before the data is loaded, so callers need no null check.
        return pagerData == null ? new ArrayList() : pagerData.keyRingInfoList;
    }

    /**
     * @return the key ring of the page shown, or -1 on the header page of all key rings.
     */
    public final long getCurrentKeyRingId() {
        final List items = getPagerItems();
        // One key ring has no header page, so any position maps to it.
        if (items.size() == 1) {
            return (Long) items.get(0);
        }
        // Before the pager exists the header page is assumed.
        final int position = pager == null ? 0 : pager.getCurrentItem();
        // Page 0 is the header; page n shows items[n - 1]. The items are Long ids.
        return position == 0 ? -1L : (Long) items.get(position - 1);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks below are never called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
        menu.clear();
        // The menu must hold menu_protocol for the protocol item to be shown.
        inflater.inflate(getMenuResId(), menu);
    }

    /**
     * The protocol is offered only for key rings whose log the user may read; on the header page,
     * when any of them may be read.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull final Menu menu) {
        final MenuItem protocol = menu.findItem(R.id.menu_protocol);
        if (protocol != null) {
            boolean allowed = false;
            if (pagerData != null && !getPagerItems().isEmpty()) {
                final long keyRingId = getCurrentKeyRingId();
                // logPermissions maps key ring id to whether its log may be read; a missing entry
                // counts as not allowed.
                allowed = keyRingId == -1L ? pagerData.logPermissions.containsValue(Boolean.TRUE)
                        : Boolean.TRUE.equals(pagerData.logPermissions.get(keyRingId));
            }
            protocol.setVisible(allowed);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // On the header page -1 is passed, for all key rings.
        if (item.getItemId() == R.id.menu_protocol) {
            ((Lorlemex) requireActivity()).showFragment(ProtocolFragment.newInstance(getCurrentKeyRingId()), "ProtocolFragment", true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
