package callback;

/**
 * Host that starts the firmware update of the component it shows.
 */
public interface ProxyListener {

    /**
     * Takes no arguments: the host knows which component it shows.
     */
    void startUpdate();
}
