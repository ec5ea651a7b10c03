package callback;

/**
 * Host of the list of cylinders to replace (ProxySyncResultActivity); the dialog's creator hands
 * it in.
 */
public interface ReplacementCallback {
}
