/*
 * Receives actions from the maintenance view: four no-argument events and three boolean setters.
 */
package ui.listener;

public interface MaintenanceTasksCallback {

    void onReset();

    void onPrimaryAction();

    void onSecondaryAction();

    void setBleEnabled(boolean enabled);

    void setPinEnabled(boolean enabled);

    void setHandsFreeEnabled(boolean enabled);

    void onHelp();

}
