/*
 * Immutable set of map entries, backed by a MapLike for membership checks and an entries array
 * read by MapEntryList. Iteration and array copying both go through one MapEntryList, which is
 * created lazily and cached in the inherited asList field.
 */
package app.lorlemex.support;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableEntrySet extends ImmutableCollectionBase {
    public final transient MapLike map;
    public final transient Object[] entries;
    public final transient int size;

    public ImmutableEntrySet(MapLike map, Object[] entries) {
        this.map = map;
        this.entries = entries;
        this.size = 1;
    }

    @Override
    public final int size() {
        return size;
    }

    @Override
    public final boolean contains(Object o) {
        if (o instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) o;
            Object key = entry.getKey();
            Object value = entry.getValue();

            // Entries with a null value, and objects that are not Map.Entry, are never contained;
            // otherwise the value stored for the key must equal the entry's value.
            if (value != null) {
                return value.equals(this.map.get(key));
            }
        }
        return false;
    }

    @Override
    public final int copyIntoArray(Object[] dest, int index) {
        ImmutableListBase list = this.asList;
        if (list == null) {
            // Cached so that later iterator and copy calls reuse the same list.
            list = new MapEntryList(this);
            this.asList = list;
        }
        return list.copyIntoArray(dest, index);
    }

    @Override
    public final Iterator iterator() {
        ImmutableListBase list = this.asList;
        if (list == null) {
            list = new MapEntryList(this);
            this.asList = list;
        }
        return list.listIterator(0);
    }
}
