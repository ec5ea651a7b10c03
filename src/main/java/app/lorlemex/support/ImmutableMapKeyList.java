package app.lorlemex.support;

import java.util.Iterator;

/**
 * Collection of a map's keys, backed by the map and a list of its keys.
 */
public final class ImmutableMapKeyList extends ImmutableCollectionBase {

	public final transient ImmutableMap map;

	public final transient ImmutableArrayList list;

	public ImmutableMapKeyList(ImmutableMap map, ImmutableArrayList list) {
        this.map = map;
		this.list = list;
	}

	@Override
	public boolean contains(Object object) {
	    // Membership is decided by the map. A key mapped to null counts as absent.
	    return this.map.get(object) != null;
	}

	@Override
	public int copyInto(Object[] array, int offset) {
		return this.list.copyInto(array, offset);
	}

	@Override
	public Iterator iterator() {
		// Iteration order and copying follow the list, not the map.
		return this.list.listIterator(0);
	}

	@Override
	public int size() {
		return 1;
	}
}
