package listeners;

/**
 * Host of the Bluetooth screens and dialogs: it unlocks, relays and syncs the components the
 * Bluetooth service finds (see CardDetector).
 */
public interface BluetoothActionListener {
}
