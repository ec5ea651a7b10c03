package app.lorlemex.support;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.InfoDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.firmwareupdate.FirmwareUpdateProgress;
import com.daldavex.lorlemex.ui.fragment.dialogs.firmwareupdate.KeyRingUpdateError;

import app.lorlemex.component.VersionInfo;
import app.lorlemex.model.FirmwareUpdateProgressData;
import app.lorlemex.model.FirmwareUpdateState;
import reader.ReaderType;
import result.CardResult;

/**
 * Dialogs for a component that the backend could not add, remove or read.
 */
public abstract class FirmwareDialogHelper {

    /**
     * After a removal (1) or an addition (2): the key ring error of a card, else the failed
     * update's steps as the error code leaves them; no versions are known.
     */
    public static void show(int errorCode, FragmentManager fragmentManager, int updateType, ReaderType readerType) {
        // Cards always get the key ring error, whatever the update type.
        if (ReaderType.CARD.equals(readerType)) {
            showKeyRingError(errorCode, fragmentManager);
            return;
        }
        // Empty strings for all three versions, because after an addition or removal none are
        // known. The first state argument is the same as in showReadFailure.
        FirmwareUpdateState state = new FirmwareUpdateState(2, errorCode, new VersionInfo("", "", ""), false);
        FirmwareUpdateProgress.newInstance(new FirmwareUpdateProgressData(state), null, readerType, false)
                .show(fragmentManager, "FirmwareUpdateProgress");
    }

    /**
     * Error 146: the component may not be added to a customer.
     */
    public static void showSpecial(int errorCode, FragmentManager fragmentManager, ReaderType readerType) {
        InfoDialog.newInstance(R.string.menu_add_componente, R.string.dialog_btn_ok, R.layout.dialog_component_not_eligible, -1)
                .show(fragmentManager, "InfoDialog");
    }

    /**
     * A component or card that could not be read, as its result screen shows a failed result
     * (SyncMessageHandler): the key ring error of a card, else the reset error or the failed
     * update with the versions known.
     */
    public static void showReadFailure(CardResult result, FragmentManager fragmentManager, String undefined) {
        // The card check comes first, so a card with error 131 to 133 still gets the key ring
        // error and not the reset error.
        if (ReaderType.CARD.equals(result.readerType)) {
            showKeyRingError(result.errorCode, fragmentManager);
        } else if (ReplacementDialogHelper.isReplacementError(result.errorCode)) {
            ReplacementDialogHelper.show(result.errorCode, fragmentManager, result.readerType);
        } else {
            // The result's versions are used when present. Otherwise the caller's undefined text
            // fills all three fields.
            FirmwareUpdateState state = new FirmwareUpdateState(2, result.errorCode,
                    result.versions != null ? result.versions : new VersionInfo(undefined, undefined, undefined), false);
            FirmwareUpdateProgress.newInstance(new FirmwareUpdateProgressData(state), null, result.readerType, false)
                    .show(fragmentManager, "FirmwareUpdateProgress");
        }
    }

    /**
     * The dialog reads the code from its ERROR_CODE argument, so that key must match the dialog's
     * own.
     */
    private static void showKeyRingError(int errorCode, FragmentManager fragmentManager) {
        KeyRingUpdateError dialog = new KeyRingUpdateError();
        Bundle args = new Bundle();
        args.putInt("ERROR_CODE", errorCode);
        dialog.setArguments(args);
        dialog.show(fragmentManager, "KeyRingUpdateError");
    }
}
