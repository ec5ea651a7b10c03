package app.lorlemex.support;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.daldavex.lorlemex.activities.SyncActivity;
import com.daldavex.lorlemex.ui.fragment.dialogs.proxy.ProxyResettingErrorDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplaceKnobCylinderDialog;

import app.crypto.EnumConverters;
import component.MediumEntry;
import listeners.ActivityCallback;
import reader.ReaderType;
import result.CardResult;
import result.MaintenanceTask;

/**
 * Dialogs of the replacement steps: the confirmation that a new cylinder or knob is in place, and
 * the error shown when a part of the component could not be reset for its replacement.
 */
public abstract class ReplacementDialogHelper {

    /**
     * The errors 131, 132 and 133: the cylinder, its knob or its motor PIC is still resetting or
     * could not be prepared again.
     */
    public static boolean isReplacementError(int errorCode) {
        return errorCode == 131 || errorCode == 132 || errorCode == 133;
    }

    /**
     * Names the part that could not be reset, for the component type given.
     */
    public static void show(int errorCode, FragmentManager fragmentManager, ReaderType readerType) {
        ProxyResettingErrorDialog dialog = new ProxyResettingErrorDialog();
        Bundle args = new Bundle();
        // The key strings must match the ones the dialog reads.
        args.putInt("com.daldavex.lorlemex.ERROR", errorCode);
        // The reader type travels as its enum name, so renaming a constant changes what the dialog
        // receives.
        args.putString("com.daldavex.lorlemex.TARGET", readerType.name());
        dialog.setArguments(args);
        dialog.show(fragmentManager, "ProxyResettingErrorDialog");
    }

    /**
     * Asks to confirm that the new cylinder (type 1 or 5) or knob (2 or 6) of the first entry of
     * the result is installed; the activity hosts the confirmation in the matching mode.
     */
    public static void showReplacementDialog(Activity activity, FragmentManager fragmentManager, int type, CardResult result) {
        // The result must hold at least one entry, or get(0) throws. Later entries are ignored.
        MediumEntry entry = result.entries.get(0);
        ReplaceKnobCylinderDialog dialog = new ReplaceKnobCylinderDialog();
        Bundle args = new Bundle();
        args.putString("REPLACEMENT_TYPE", EnumConverters.replacementTypeName(type));
        args.putLong("REPLACEMENT_CYLINDER_ID", entry.cylinderId);
        args.putString("REPLACEMENT_DOOR_INFO", entry.doorName);
        dialog.setArguments(args);
        // The activity must implement ActivityCallback and be a SyncActivity, or these casts
        // throw.
        dialog.activity = (ActivityCallback) activity;
        ((SyncActivity) activity).maintenanceMode = type == 1 || type == 5 ? MaintenanceTask.INSTALL_CYLINDER : MaintenanceTask.INSTALL_KNOB;
        dialog.show(fragmentManager, "DIALOG_SHOWING");
    }
}
