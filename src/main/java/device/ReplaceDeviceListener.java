package device;

/**
 * The screen that replaces this phone by another (ReplaceDeviceFragment); its dialogs reach the
 * screen through it.
 */
public interface ReplaceDeviceListener {
}
