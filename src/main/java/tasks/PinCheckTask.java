package tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.service.CachingService;
import com.daldavex.lorlemex.ui.fragment.dialogs.InfoDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.EnterPinDialog;

/**
 * Goes on with the PIN entered in the dialog, by its state: pairing with the PIN (2, 3), or,
 * once the PIN has opened the key ring off the UI thread (the PIN key takes a while to derive),
 * nothing more (1), pairing (4) or unlocking the component (5). A PIN that does not open the key
 * ring is reported as wrong.
 */
public final class PinCheckTask extends AsyncTask<String, Void, Boolean> {
    public final int state;
    public final Bundle arguments;
    public final Activity activity;
    public String pin;

    public PinCheckTask(EnterPinDialog dialog, Activity activity) {
        // State and arguments are read here, on the UI thread, so that later steps do not touch
        // the dialog.
        this.state = dialog.getDialogState();
        this.arguments = dialog.getArguments();
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... pins) {
        pin = pins[0];
        // States 2 and 3 hand the PIN to pairing without checking it against the key ring.
        if (state == 2 || state == 3) {
            return true;
        }
        // For every other state, the activity must be a CardDetector, or the cast throws.
        CachingService cachingService = ((CardDetector) activity).cachingService;
        // Without a caching service, the PIN cannot be checked and is reported as wrong.
        if (cachingService == null) {
            return false;
        }
        cachingService.cachePin(pin.toCharArray());
        // pinVerified follows the result of this attempt, so a wrong PIN clears an earlier
        // success.
        cachingService.pinVerified = cachingService.unlocked;
        return cachingService.unlocked;
    }

    @Override
    protected void onPostExecute(Boolean opened) {
        // This may be null, for example in state 5. It is used only by the pairing branches.
        String pairingCode = arguments.getString("com.daldavex.lorlemex.PAIRING_CODE");
        // false covers both a wrong PIN and a missing caching service. Any state without a branch,
        // such as 1, does nothing more after success.
        if (!opened) {
            InfoDialog.newInstance(R.string.pin_check_error_title, R.string.dialog_btn_ok2, R.layout.dialog_pin_fail, -1)
                    .show(((CardDetector) activity).getSupportFragmentManager(), "");
        } else if (state == 2 || state == 3) {
            ((Lorlemex) activity).startPairingService(pairingCode, pin, false, null);
        } else if (state == 4) {
            ((Lorlemex) activity).startPairingWithCode(pairingCode);
        } else if (state == 5) {
            ((CardDetector) activity).unlockComponent(arguments.getString("com.daldavex.lorlemex.BLUETOOTH_COMPONENT"),
                    arguments.getBoolean("com.daldavex.lorlemex.PERMANENT_OPENING"));
        }
    }
}
