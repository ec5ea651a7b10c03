package message;

import java.io.Serializable;
import java.util.List;
import pin.PbkdfKey;

/**
 * Message that couples a list of items with an optional flag and
 * {@link #settings}.
 */
public final class ListResultMessage implements Serializable {

    public final List items;
    /**
     * Boxed Boolean, so it may be null as well as true or false.
     */
    public final Boolean flag;
    public final PbkdfKey settings;

    public ListResultMessage(List items, Boolean isSuccess, PbkdfKey pbkdfKey) {
        this.items = items;
        this.flag = isSuccess;
        this.settings = pbkdfKey;
    }
}
