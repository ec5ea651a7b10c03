/*
 * Size is fixed at 1. Iteration and array copying delegate to the ListBacking, while membership
 * asks the map, so the map and the list must describe the same key.
 */
package app.util2;

import app.lorlemex.support.MapLike;

import java.util.Iterator;

/** Key set view of a map holding a single entry. */
public final class MapKeySet extends ImmutableSetBase {
    public final transient ListBacking list;
    public final transient MapLike map;

    public MapKeySet(MapLike map, ListBacking list) {
        this.map = map;
        this.list = list;
    }

    @Override
    public final int size() {
        // Calling getClass() throws a NullPointerException when map is null, before 1 is returned.
        this.map.getClass();
        return 1;
    }

    @Override
    public final Iterator iterator() {
        return this.list.listIterator(0);
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.get(obj) != null;
    }

    @Override
    public final int copyIntoArray(Object[] array) {
        return this.list.copyIntoArray(array);
    }
}
