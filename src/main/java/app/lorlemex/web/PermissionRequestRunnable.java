/*
 * Runnable for a CardDetector. In mode 0 it records which follow-up is pending after a permission
 * check; in any other mode it calls the detector's onResume directly.
 */
package app.lorlemex.web;

import androidx.core.app.ActivityCompat;

import app.lorlemex.support.PermissionHelper;

import com.daldavex.lorlemex.activities.CardDetector;

public final class PermissionRequestRunnable implements Runnable {
    public final CardDetector detector;
    public final int mode;

    public PermissionRequestRunnable(final CardDetector detector, final int mode) {
        this.mode = mode;
        this.detector = detector;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final int DEFAULT_FLAG = CardDetector.DEFAULT_FLAG;
                // Checks only the first permission of group 2: resumePending is set if a rationale
                // should be shown, otherwise splashPending. Nothing is requested or shown here.
                if (ActivityCompat.shouldShowRequestPermissionRationale(detector, PermissionHelper.getPermissions(2)[0])) {
                    detector.resumePending = true;
                } else {
                    detector.splashPending = true;
                }
            }
                break;
            default: {
                detector.onResume();
                return;
            }
        }
    }
}
