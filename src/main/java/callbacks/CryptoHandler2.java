package callbacks;

/**
 * Host of the main fragments ("ILorlemex"): the fragments check their activity for it on attach
 * and then use it as the main activity.
 */
public interface CryptoHandler2 {
}
