package records;

/**
 * One locking system of one customer, as the key ring info request names it.
 */
public final class EntryRecord {
    /**
     * Both ids are boxed, so either may be null.
     */
    public final Long customerId;
    public final Long lockingSystemId;

    public EntryRecord(Long customerId, Long lockingSystemId) {
        this.customerId = customerId;
        this.lockingSystemId = lockingSystemId;
    }
}
