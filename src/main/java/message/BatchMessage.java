package message;

import java.util.ArrayList;

/**
 * Message carrying either an error code or a list of items.
 */
public final class BatchMessage implements Message2 {

    public final ArrayList items;
    public final int type;
    public final int code;
    public boolean done;

    /**
     * Type 2 with an empty list: a successful batch that has no items.
     */
    public BatchMessage() {
        this.items = new ArrayList<>();
        this.type = 2;
        this.code = 0;
    }

    /**
     * @return the type of payload carried by this message
     */
    public int getType() {
        return type;
    }

    /**
     * Marks the message as processed.
     */
    public void markDone() {
        this.done = true;
    }

    /**
     * Type 1 marks an error; items is empty and code holds the error.
     */
    public BatchMessage(int errorCode) {
        this.items = new ArrayList<>();
        this.type = 1;
        this.code = errorCode;
    }

    public BatchMessage(ArrayList items) {
        // This list is built and thrown away; items takes the caller's list as given, null
        // included.
        new ArrayList<>();
        this.type = 2;
        this.code = 0;
        this.items = items;
    }
}
