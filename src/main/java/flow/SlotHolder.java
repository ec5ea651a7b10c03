package flow;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds one slot value that may be updated concurrently; it starts out empty (null).
 */
public final class SlotHolder {
    /** Current slot value, initially null */
    public final AtomicReference<Object> slot;

    public SlotHolder() {
        this.slot = new AtomicReference<>(null);
    }
}
