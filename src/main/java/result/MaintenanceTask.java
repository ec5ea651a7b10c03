package result;

/**
 * Maintenance action the backend offers for a component after a sync.
 */
public enum MaintenanceTask {
    NO_MAINTENANCE, ADD_COMPONENT, REMOVE_COMPONENT, UPDATE_COMPONENT, UPDATE_COMPONENT_NECESSARY, INSTALL_CYLINDER, INSTALL_KNOB, REPLACE_CYLINDER,
    REPLACE_KNOB, REMOVE_DAMAGED_CYLINDER
}
