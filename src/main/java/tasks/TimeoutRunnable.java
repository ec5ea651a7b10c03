package tasks;

import android.view.View;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.firmwareupdate.FirmwareUpdateProgress;

/**
 * Hides the reconnect spinner of the firmware update dialog once the wait for the component has
 * timed out.
 */
public final class TimeoutRunnable implements Runnable {
    public final int type;
    public final FirmwareUpdateProgress dialog;

    public TimeoutRunnable(int type, FirmwareUpdateProgress dialog) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // dialogView must still exist when the timeout fires. Only the spinner is hidden; the
        // dialog stays open.
        dialog.dialogView.findViewById(R.id.progressBarReconnect).setVisibility(View.GONE);
    }
}
