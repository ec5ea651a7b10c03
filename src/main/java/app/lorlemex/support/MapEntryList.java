/*
 * Random-access list view over an ImmutableEntrySet. Element i pairs entries[2i] with
 * entries[2i+1] in a new SimpleImmutableEntry, and size follows the set's size field.
 */
package app.lorlemex.support;

import java.util.AbstractMap;
import java.util.Objects;

public final class MapEntryList extends ImmutableListBase {
    public final ImmutableEntrySet map;

    public MapEntryList(ImmutableEntrySet map) {
        this.map = map;
    }

    @Override
    public final int size() {
        return map.size;
    }

    @Override
    public final Object get(int i) {
        ImmutableEntrySet m = this.map;
        // The index is checked before any array access; for example, i = 1 reads slots 2 and 3.
        Preconditions.checkElementIndex(i, m.size);
        // Entries are stored as alternating key and value slots
        Object[] arr = m.entries;
        int idx = i * 2;

        Object key = arr[idx];
        Objects.requireNonNull(key);

        Object value = arr[idx + 1];
        Objects.requireNonNull(value);

        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }
}
