package message;

/**
 * Progress of a backend sync: current of total steps and the string id of the status text.
 */
public final class UpdateProgress implements Message2 {

    public final int current;
    public final int total;
    public final int state;

    public UpdateProgress(int currentValue, int maxValue, int messageTextId) {
        this.current = currentValue;
        this.total = maxValue;
        // This is a string resource id, not text. Resolve it with getString before showing it.
        this.state = messageTextId;
    }
}
