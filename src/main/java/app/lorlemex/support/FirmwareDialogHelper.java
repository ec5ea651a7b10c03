package app.lorlemex.support;

import androidx.fragment.app.FragmentManager;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.InfoDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.firmwareupdate.FirmwareUpdateProgress;

import app.lorlemex.component.VersionInfo;
import app.lorlemex.model.FirmwareUpdateProgressData;
import app.lorlemex.model.FirmwareUpdateState;
import reader.ReaderType;

/**
 * Dialogs for a component that the backend could not add or remove.
 */
public abstract class FirmwareDialogHelper {

    /**
     * Shows the steps of the update type (1 after a removal, 2 after an addition) as the error
     * code leaves them; no versions are known.
     */
    public static void show(int errorCode, FragmentManager fragmentManager, int updateType, ReaderType readerType) {
        FirmwareUpdateState state = new FirmwareUpdateState(updateType, errorCode, new VersionInfo("", "", ""), false);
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
}
