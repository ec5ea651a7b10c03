package listeners;

import java.util.List;

/**
 * A list adapter that the next page of entries is appended to.
 */
public interface EntryListener {
    /**
     * The list type is raw, so the caller must pass entries of the adapter's own element type.
     */
    void addItems(List list);
}
