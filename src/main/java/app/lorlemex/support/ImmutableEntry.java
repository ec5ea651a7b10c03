/*
 * Key and value are fixed at construction in public final fields. setValue always throws
 * UnsupportedOperationException, so the pair cannot be changed through the entry interface.
 */
package app.lorlemex.support;

import java.io.Serializable;

public final class ImmutableEntry extends MapEntryBase implements Serializable {

    public final Object key;
    public final Object value;

    public ImmutableEntry(Object obj, Object obj2) {
        super(0);
        this.key = obj;
        this.value = obj2;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final Object setValue(Object obj) {
        throw new UnsupportedOperationException();
    }
}
