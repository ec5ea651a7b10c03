package listeners;

/**
 * Host of the replacement and damage confirmation dialogs (ProxySyncResultActivity); the dialog's
 * creator hands it in.
 */
public interface ActivityCallback {
}
