/*
 * Forwards clicks from a maintenance tasks view to its callback, and the action fixed at
 * construction chooses which callback method runs. The callback is read at click time, so it may
 * be set after the listener is attached, and a click does nothing while the callback is null.
 */
package ui.listener;

import android.view.View;

import com.daldavex.lorlemex.ui.custom.MaintenanceTasksView;

public final class MaintenanceClickListener implements View.OnClickListener {

    public final int action;
    public final MaintenanceTasksView maintenanceView;

    public MaintenanceClickListener(MaintenanceTasksView maintenanceView, int action) {
        this.action = action;
        this.maintenanceView = maintenanceView;
    }

    @Override
    public final void onClick(View v) {
        // Actions 0 to 5 map to primary, help, BLE, PIN, hands-free and secondary; any other
        // value, negatives included, triggers a reset.
        switch (action) {
            case 0:
                if (maintenanceView.callback != null) {
                    maintenanceView.callback.onPrimaryAction();
                }
                break;
            case 1:
                if (maintenanceView.callback != null) {
                    maintenanceView.callback.onHelp();
                }
                break;
            case 2:
                if (maintenanceView.callback != null) {
                    // The flag is inverted: an add task marked notEligible passes false.
                    maintenanceView.callback.setBleEnabled(!maintenanceView.addTask.notEligible);
                }
                break;
            case 3:
                if (maintenanceView.callback != null) {
                    // Reads the active flag of the replace-component task at click time, so that
                    // task must be non-null when action 3 fires.
                    maintenanceView.callback.setPinEnabled(maintenanceView.replaceComponentTask.active);
                }
                break;
            case 4:
                if (maintenanceView.callback != null) {
                    // Takes the hands-free state from the replace-pic task's active flag, which
                    // likewise must be non-null.
                    maintenanceView.callback.setHandsFreeEnabled(maintenanceView.replacePicTask.active);
                }
                break;
            case 5:
                if (maintenanceView.callback != null) {
                    maintenanceView.callback.onSecondaryAction();
                }
                break;
            default:
                if (maintenanceView.callback != null) {
                    maintenanceView.callback.onReset();
                }
                break;
        }
    }

}
