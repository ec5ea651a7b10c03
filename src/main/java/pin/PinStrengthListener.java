/*
 * Receives a pin strength label each time the strength watcher rates the text.
 */
package pin;

public interface PinStrengthListener {
    void onStrengthChanged(String strength);
}
