package listeners;

/**
 * Host of a Bluetooth proxy session (CardDetector) or of the QR scanner (ScannerActivity), which
 * only shows messages.
 */
public interface BleSessionListener {

    /**
     * @param bleId The address of the component the session talks to.
     * @param bleSessionKey The key of the session.
     */
    default void onBleSessionReady(String bleId, String bleSessionKey) {
    }

    /**
     * Does nothing by default, so hosts that show no messages need not override it.
     */
    default void showMessage(String message) {
    }
}
