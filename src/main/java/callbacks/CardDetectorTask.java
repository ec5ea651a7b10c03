package callbacks;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.daldavex.lorlemex.activities.CardDetector;

/**
 * Tasks an activity posts to itself. Kind 0: the Bluetooth permission was denied, so the user is
 * sent to the app's system settings to grant it, and the services wait for the next resume. Kind
 * 1: the process was not in the foreground yet, so onResume runs again.
 */
public final class CardDetectorTask implements Runnable {
    public final CardDetector detector;
    public final int kind;

    public CardDetectorTask(final CardDetector detector, final int kind) {
        this.detector = detector;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            // Set before the settings open, so the next resume knows the permission was denied.
            detector.permissionDenied = true;
            detector.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", detector.getPackageName(), null)));
        } else {
            // Calls onResume directly, outside the lifecycle.
            detector.onResume();
        }
    }
}
