/*
 * Presents a multimap's key-to-collection map as a Map: size, hashCode, toString and equality go
 * to backingMap, while get and remove return collections wrapped around or copied from the stored
 * lists. The entry-set and values views are built on first request and reused.
 */
package app.lorlemex.support;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;

public final class MultimapAsMapView
        extends AbstractMap
{
    public final AbstractMultimap owner;
    public transient EntrySetView entrySetView;
    public final transient Map backingMap;
    public transient ValuesView valuesView;

    public MultimapAsMapView(AbstractMultimap owner, Map backingMap)
    {
        super();
        this.owner = owner;
        this.backingMap = backingMap;
    }



    @Override
    public void clear()
    {

        // Over the owner's own map, each value collection is emptied before the map is cleared;
        // for any other backing map, NestedCollectionIterator walks this view and remove is called
        // after each next.
        if (backingMap == owner.map) {
            // Clearing the whole multimap: empty every value collection, then the map itself.
            for (Collection collection : (Collection<Collection>) owner.map.values()) {
                collection.clear();
            }
            owner.map.clear();
        } else {
            NestedCollectionIterator ii = new NestedCollectionIterator(this);
            while (ii.hasNext()) {
                ii.next();
                ii.remove();
            }
        }
    }
    @Override
    public boolean containsKey(Object key)
    {
        this.backingMap.getClass();
        // A lookup that throws ClassCastException or NullPointerException, e.g. for a key the map
        // rejects, answers false instead of propagating.
        try {
            return backingMap.containsKey(key);
        } catch (ClassCastException | NullPointerException e) {
            return false;
        }
    }

    @Override
    public Set entrySet()
    {

        EntrySetView result = entrySetView;

        if (result == null) {
            this.entrySetView = result = new EntrySetView(this);
        }

        return result;
    }
    @Override
    public boolean equals(Object object)
    {
        // True for the same object or whenever backingMap equals the argument; false otherwise.
        boolean bl;
        block1:
        {
            block0: {
                if (object == this) {
                    return true;
                }
                if (!backingMap.equals(object)) break block0;
                return true;
            }
            bl = false;
        }

        return bl;
    }
    @Override
    public Object get(Object key)
    {

        Object v = null;
        backingMap.getClass();
        try {
            v = this.backingMap.get(key);
        } catch (ClassCastException | NullPointerException e) {}

        // A found value is cast to List and wrapped with the owner and key, using
        // RandomAccessWrappedCollection for RandomAccess lists; a missing key or a throwing lookup
        // gives null.
        Collection<?> collection = (Collection) v;
        WrappedCollection wrappedCollection = null;
        if (collection != null) {
            List list = (List) collection;
            wrappedCollection = list instanceof RandomAccess
                    ? new RandomAccessWrappedCollection(owner, key, list, null)
                    : new WrappedCollection(owner, key, list, null);
        }


        return wrappedCollection;
    }
    @Override
    public int hashCode()
    {
        return backingMap.hashCode();
    }
    @Override
    public Set keySet()
    {
        // Not cached: every call goes to owner.createKeySet, unlike the entry and values views.
        return this.owner.createKeySet();
    }


    @Override
    public Object remove(Object key)
    {
        // A removed collection is copied into a new ArrayList and then cleared, so the caller
        // keeps the former values while the stored collection ends empty; an absent key returns
        // null.
        Collection<?> collection = (Collection) backingMap.remove(key);

        if (collection == null) {
            return null;
        }

        List output = new ArrayList<>(3);
        output.addAll(collection);
        collection.size();
        collection.clear();
        return output;
    }
    @Override
    public int size()
    {
        return backingMap.size();
    }
    @Override
    public String toString()
    {
        return backingMap.toString();
    }
    @Override
    public Collection values()
    {

        ValuesView result = valuesView;
        if (result == null) {

            this.valuesView = result = new ValuesView(this);
        }

        return result;
    }

}
