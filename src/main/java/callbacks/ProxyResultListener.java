package callbacks;

/**
 * Host of the card result page; the page's maintenance rows call the host.
 */
public interface ProxyResultListener {
}
