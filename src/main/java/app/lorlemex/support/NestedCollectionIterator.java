/*
 * Walks either a multimap's backing-map entries (mode 0) or one wrapped collection's elements
 * (mode 1), fixed by the constructor. Mode 0 wraps each entry's value as a view keyed to the
 * outermost multimap and removes whole entries. Mode 1 delegates to the delegate's iterator after
 * an identity check.
 */
package app.lorlemex.support;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.RandomAccess;

/**
 * Iterator over the entries of a multimap's map view (mode 0) or over a
 * wrapped collection (mode 1).
 */
public class NestedCollectionIterator implements Iterator {

	/**
	 * Set once by the constructor: 0 for map entries, 1 for a wrapped collection.
	 */
	public final int mode;

	public final Object owner;
	public final Iterator iterator;
	/**
	 * Mode 1: the delegate captured at construction, compared by identity. Mode 0: the value of
	 * the last returned entry, null before the first next and after remove.
	 */
	public Collection collection;

	public NestedCollectionIterator(MultimapAsMapView multimapAsMapView) {
        this.mode = 0;
        this.owner = multimapAsMapView;
		iterator = multimapAsMapView.backingMap.entrySet().iterator();
	}

	public NestedCollectionIterator(WrappedCollection wrappedCollection) {
        this.mode = 1;
        this.owner = wrappedCollection;
		collection = wrappedCollection.delegate;
		iterator = (collection instanceof List) ? 
				((List) collection).listIterator() : collection.iterator();
	}

	public NestedCollectionIterator(WrappedCollection wrappedCollection, ListIterator listIterator) {
        this.mode = 1;
        this.owner = wrappedCollection;
		collection = wrappedCollection.delegate;
		iterator = listIterator;
	}

	@Override
	public final boolean hasNext() {
	    switch (mode) {
            case 0:
		        return iterator.hasNext();
	        default:
                checkForModification();
                return iterator.hasNext();
        }
	}

	@Override
	public final Object next() {
	    switch (mode) {
            case 0: {
                Map.Entry entry = (Map.Entry) iterator.next();
		        collection = (Collection) entry.getValue();
		        Object key = entry.getKey();
                Collection value = (Collection) entry.getValue();
                MultimapContainer outermost = ((MultimapAsMapView) this.owner).owner;
                // Every backing-map value must be a List, else this cast throws
                // ClassCastException; RandomAccess lists get a WrappedList.
                List list = (List) value;
                WrappedCollection collection2 = (list instanceof RandomAccess) ? new WrappedList(outermost, key, list, null) : new WrappedCollection(outermost, key, list, null);
                return new MapEntryView(key, collection2);
            }
	    default:
            checkForModification();
            return iterator.next();
	    }
	}

	@Override
	public final void remove() {
	    switch (mode) {
	    case 0: {
            // Fails unless next ran since the last remove.
            Preconditions.checkState("no calls to next() since the last call to remove()", collection != null);
            iterator.remove();
            collection.size();
            // Empties the removed entry's values, then drops the reference so a second remove
            // fails the check above.
            this.collection.clear();
            this.collection = null;
            return;
	    }
	    default:
	        iterator.remove();
            ((WrappedCollection) this.owner).removeIfEmpty();
	    }
	}

	public void checkForModification() {
        Object owner = this.owner;
		((WrappedCollection) owner).refreshIfEmpty();
		// After refreshIfEmpty, a different delegate means the wrapped collection no longer uses
		// the one this iterator walks.
		if (((WrappedCollection) owner).delegate != this.collection) {
			throw new ConcurrentModificationException();
		}
	}
}
