package app.ui.pairing;

/**
 * Screen that the results of a proxy sync are dispatched to (SyncMessageHandler).
 */
public interface ProxySyncHost {
}
