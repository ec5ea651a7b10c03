package result;

/**
 * Ownership and permission state of a synced component or card, one constant per protocol
 * details type.
 */
public enum CardState {
    FACTORY_STATE, FACTORY_STATE_WITH_MAINTENANCE, OWN, OWN_PERMISSION, OWN_SHARED_WITH_MAINTENANCE, SHARED, SHARED_PERMISSION, FOREIGN,
    FOREIGN_WITH_MAINTENANCE
}
