/*
 * NFC reader-mode callback that moves each discovered tag onto the UI thread of the activity that
 * registered it.
 */
package app.lorlemex.web;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;

public final class NfcTagCallback implements NfcAdapter.ReaderCallback {
    public final CardDetector detector;
    public final int mode;

    public NfcTagCallback(final CardDetector activity, final int mode) {
        this.mode = mode;
        this.detector = activity;
    }

    @Override
    public final void onTagDiscovered(final Tag tag) {
        switch (mode) {
            case 0: {
                final int DEFAULT_FLAG = CardDetector.DEFAULT_FLAG;
                // NfcAdapter calls onTagDiscovered off the main thread, so the tag is passed on
                // through runOnUiThread. Mode 0 posts the task built with code 24, other modes the
                // one built with code 25.
                detector.runOnUiThread(new androidx.camera.core.impl.utils.b(24, detector, tag));
            }
                break;

            default: {
                // Modes other than 0 need the detector to be a ProxySyncResultActivity, or the
                // cast throws ClassCastException.
                ProxySyncResultActivity resultActivity = (ProxySyncResultActivity) detector;
                final int DEFAULT_FLAG = ProxySyncResultActivity.SYNC_FLAG;
                resultActivity.runOnUiThread(new androidx.camera.core.impl.utils.b(25, resultActivity, tag));
            }
                break;
        }
    }

}
