package app.keys;

/**
 * Names rows of the authorization table: owner (column f) and row id (column a, -1 for all of
 * the owner's rows).
 */
public final class EntryRecord {
    public final Long ownerId;
    public final Long rowId;

    /**
     * The fields are boxed, so either can be null. KeyRingProcessor always sets both.
     */
    public EntryRecord(Long ownerId, Long rowId) {
        this.ownerId = ownerId;
        this.rowId = rowId;
    }
}
