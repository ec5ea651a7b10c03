package listeners;

import android.content.Intent;

/**
 * Host that starts a proxy sync once a Bluetooth component is ready to relay (see CardDetector).
 */
public interface ProxySyncListener {

    /**
     * Called once the component is ready to relay. The intent starts the sync.
     */
    void onProxySyncRequested(Intent intent);

    /**
     * @param pin The PIN the user entered.
     */
    void onPinEntered(String pin);
}
