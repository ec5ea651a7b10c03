package sync;

/**
 * Screen that works on one synced component (SyncActivity).
 */
public interface SyncEventListener {
}
