package sync;

/**
 * Screen that tells whether its component is ready for a sync (SyncActivity).
 */
public interface SyncStatusListener {
}
