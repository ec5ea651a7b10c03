package replacedevice;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.devicechange.ReplaceDeviceFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.InfoDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.changedevice.ReplaceDeviceInitDialog;

import java.util.List;

/**
 * What the replace-phone screen does with its view model's data, by which: 0 the key rings are
 * listed, 1 an error is shown, 2 loading ended, 3 the user is asked to start the replacement,
 * 4 the replacement was aborted and the screen closes.
 */
public final class FragmentObserver implements Observer<Object> {
    public final ReplaceDeviceFragment fragment;
    public final int which;

    public FragmentObserver(ReplaceDeviceFragment fragment, int which) {
        this.fragment = fragment;
        this.which = which;
    }

    @Override
    public void onChanged(Object value) {
        // Null values are ignored for every kind.
        if (value == null) {
            return;
        }
        switch (which) {
            case 0:
                // The raw cast means the value for kind 0 must be the list type the adapter holds.
                fragment.adapter.submitList((List) value);
                break;
            case 1:
                InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_sync_error, -1)
                        .show(fragment.getParentFragmentManager(), "");
                break;
            case 2:
                // The value for kind 2 must be a Boolean. false means loading ended, and pending
                // bindings are applied at once.
                if (!(Boolean) value) {
                    fragment.binding.executePendingBindings();
                }
                break;
            case 3:
                new ReplaceDeviceInitDialog(fragment).show(fragment.getParentFragmentManager(), "ReplaceDeviceInitDialog");
                break;
            // Any kind other than 0 to 3 lands here, not only 4.
            default:
                Toast.makeText(fragment.requireContext(), R.string.dialog_pairing_error_replace_device_aborted, Toast.LENGTH_LONG).show();
                // Going back closes the screen once the user has been told.
                fragment.requireActivity().onBackPressed();
                break;
        }
    }
}
