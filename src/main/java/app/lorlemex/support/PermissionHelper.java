package app.lorlemex.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.ui.fragment.dialogs.permissions.PermissionDialog;

import handler.PermissionHandler;

/**
 * Runtime permissions by request code: 1 phone state, 2 location, 3 Bluetooth scan and connect,
 * 4 camera, 5 notifications (see EnumConverters.permissionName).
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * @param code The request code.
     * @return the permissions the code stands for; none where the Android version grants them.
     */
    public static String[] getPermissions(final int code) {
        switch (code) {
            case 1:
                return new String[]{Manifest.permission.READ_PHONE_STATE};
            case 2:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case 3:
                // Below Android 12 (S) Bluetooth needs no runtime grant. The empty array makes
                // hasPermission true and leaves the request without permissions.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                        : new String[0];
            case 4:
                return new String[]{Manifest.permission.CAMERA};
            case 5:
                // Below Android 13 (TIRAMISU) notifications need no runtime grant, so the array is
                // empty as above.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.POST_NOTIFICATIONS}
                        : new String[0];
            default:
                // An unknown code throws here, and so it throws from hasPermission and
                // requestPermission too.
                throw new IllegalArgumentException("Unknown permission code " + code);
        }
    }

    /**
     * @return whether every permission of the code is granted.
     */
    public static boolean hasPermission(final Context context, final int code) {
        // An empty array skips the loop, so the result is true.
        for (final String permission : getPermissions(code)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions of the code. Where the user declined them before and the activity
     * hosts the permission dialog, the dialog explains them first and asks from there.
     */
    public static void requestPermission(final Activity activity, final int code) {
        final String[] permissions = getPermissions(code);
        // The length check guards the [0] access. Only the first permission decides whether the
        // rationale is shown, and only it goes to the dialog.
        if (activity instanceof PermissionHandler && permissions.length > 0
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
            final PermissionDialog dialog = new PermissionDialog();
            final Bundle args = new Bundle();
            args.putString("ARGUMENT_PERMISSION", permissions[0]);
            dialog.setArguments(args);
            // A PermissionHandler activity must also be a FragmentActivity, or this cast throws.
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "PermissionDialog");
        } else {
            ActivityCompat.requestPermissions(activity, permissions, code);
        }
    }

    public static void displayMessage(final Activity activity, final String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Hands the entered PIN to the caching service, which keeps it for the unlock.
     */
    public static void storeEnteredPin(final CardDetector detector, final String pin) {
        // With no caching service the PIN is not kept anywhere.
        if (detector.cachingService != null) {
            detector.cachingService.cachePin(pin.toCharArray());
        }
    }
}
