/*
 * Set view over a map, with one of two modes fixed by the constructor. Kind 0 is an entry view of
 * a MultimapAsMapView: size and contains read its backingMap, iteration uses
 * NestedCollectionIterator, and removal goes through the owner's valueMap. Kind 1 is a key view of
 * a map whose values are collections: containsAll, equals and hashCode follow the map's keySet,
 * and remove also clears the removed collection. Most methods switch on kind.
 */
package app.lorlemex.support;

import android.support.v4.media.a_2;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class MapView extends AbstractSet {
    public final Map delegate;
    /**
     * 0 for the multimap entry view, 1 for the key view; set only by the constructors.
     */
    public final int kind;

    public MapView(MultimapAsMapView multimapAsMapView) {
        super();
        // Entry-view mode: later methods cast delegate back to MultimapAsMapView for kind 0.
        kind = 0;
        delegate = multimapAsMapView;
    }

    @Override
    public final int size() {
        switch (kind) {
            case 0:
                // Counts backingMap entries rather than calling the view's own size.
                return ((MultimapAsMapView) delegate).backingMap.size();
            default:
                return delegate.size();
        }
    }

    @Override
    public final void clear() {
        switch (kind) {
            case 0:
                ((MultimapAsMapView) delegate).clear();
                return;
            default:
                // Removes one entry at a time through the iterator. The cast holds because
                // iterator() returns a MapViewIterator for kind 1.
                Iterator iterator = iterator();
                while (true) {
                    MapViewIterator iter = (MapViewIterator) iterator;
                    if (iter.hasNext()) {
                        iter.next();
                        iter.remove();
                    } else {
                        return;
                    }
                }
        }
    }

    @Override
    public final boolean contains(Object obj) {
        switch (kind) {
            case 0:
                MultimapAsMapView multimapAsMapView = (MultimapAsMapView) delegate;
                Set set = multimapAsMapView.backingMap.entrySet();
                // getClass() acts as a null check: a null entry set throws NullPointerException
                // here, outside the try.
                set.getClass();
                boolean r0;
                try {
                    r0 = set.contains(obj);
                } catch (ClassCastException | NullPointerException unused) {
                    // Maps that reject the type or null report the object as not contained instead
                    // of throwing.
                    r0 = false;
                }
                return r0;

            default:
                Map map = this.delegate;
                return map.containsKey(obj);
        }
    }

    @Override
    public boolean containsAll(Collection collection) {
        switch (kind) {
            case 1:
                // Kind 1 delegates to the key set directly; kind 0 uses the AbstractSet versions,
                // which rely on size, contains and iteration.
                return delegate.keySet().containsAll(collection);
            default:
                return super.containsAll(collection);
        }
    }

    @Override
    public boolean equals(Object obj) {
        switch (kind) {
            case 1:
                return this == obj || delegate.keySet().equals(obj);
            default:
                return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        switch (kind) {
            case 1:
                return delegate.keySet().hashCode();
            default:
                return super.hashCode();
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (kind) {
            case 0:
                return ((MultimapAsMapView) delegate).isEmpty();
            default:
                return delegate.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0:
                return new NestedCollectionIterator((MultimapAsMapView) delegate);
            default:
                // Wraps the delegate's entry iterator in a MapViewIterator that also receives this
                // view.
                Iterator it = delegate.entrySet().iterator();
                return new MapViewIterator(this, it);
        }
    }


    public final boolean removeAllImpl(Collection collection) {
        return SetsHelper.removeAll(this, (Collection<?>) collection);
    }

    public final boolean retainAllImpl(Collection<?> c) {
        // Rejects a null collection before AbstractCollection.retainAll walks this set and
        // removes, through the iterator, each element that is not in c.
        c.getClass();
        return super.retainAll(c);
    }

    @Override
    public final boolean remove(Object obj) {
        switch (kind) {
            case 0:
                // Only entries this view contains are removed, so other objects and absent entries
                // return false.
                if (this.contains(obj)) {
                    Objects.requireNonNull((Map.Entry) obj);
                    MultimapAsMapView multimapAsMapView = (MultimapAsMapView) delegate;
                    ValueMap valueMap = multimapAsMapView.owner.valueMap;
                    Object key = ((Map.Entry) obj).getKey();
                    Object removed = null;
                    try {
                        // The whole value collection for the key is removed from the owner's
                        // valueMap; type or null rejections are swallowed.
                        removed = valueMap.remove(key);
                    } catch (ClassCastException | NullPointerException ignored) {
                    }
                    Collection collection = (Collection) removed;
                    if (collection != null) {
                        collection.size();
                        collection.clear();
                    }
                    return true;
                }
                return false;
            default:
                Map map = this.delegate;
                Collection collection2 = (Collection) map.remove(obj);
                if (collection2 == null) {
                    return false;
                }
                int size = collection2.size();
                collection2.clear();
                // True only if the removed collection held elements; a key mapped to an empty
                // collection is removed yet reports false.
                return size > 0;
        }
    }

    @Override
    public boolean removeAll(Collection c) {
        switch (kind) {
            case 0:
                try {
                    Objects.requireNonNull(c);
                    return SetsHelper.removeAll(this, (Collection<?>) c);
                } catch (UnsupportedOperationException unused) {
                    // Fallback when bulk removal is unsupported: removes each element singly and
                    // reports whether any call changed the view.
                    Iterator<?> it = c.iterator();
                    boolean changed = false;
                    while (it.hasNext()) {
                        Object e = it.next();
                        changed |= this.remove(e);
                    }
                    return changed;
                }
            default:
                return removeAllImpl(c);
        }
    }

    @Override
    public boolean retainAll(Collection c) {
        switch (kind) {
            case 0:
                try {
                    Objects.requireNonNull(c);
                    return retainAllImpl(c);
                } catch (UnsupportedOperationException unused) {
                    // Initial capacity for the expected number of keys
                    int size = c.size();
                    if (size < 3) {
                        if (size < 0) {
                            String s = a_2.f(size, "expectedSize cannot be negative but was: ");
                            throw new IllegalArgumentException(s);
                        }
                        // Worked capacities: 2 becomes 3, 10 becomes ceil(13.33) = 14, and sizes
                        // from 2^30 up become Integer.MAX_VALUE.
                        size++;
                    } else if (size < 1073741824) {
                        size = (int) Math.ceil(size / 0.75);
                    } else {
                        size = Integer.MAX_VALUE;
                    }
                    Set<Object> keys = new HashSet<>(size);
                    for (Object entry : c) {
                        // Only entries present in this view contribute their keys.
                        if (this.contains(entry) && entry instanceof Map.Entry) {
                            keys.add(((Map.Entry<?, ?>) entry).getKey());
                        }
                    }
                    // Retains by key through the owner's key-set view, which must be a MapView or
                    // this cast fails.
                    return ((MapView) ((MultimapAsMapView) this.delegate).owner.keySetView()).retainAll(keys);
                }
            default:
                return retainAllImpl(c);
        }
    }

    public MapView(MultimapOwner multimapOwner, Map map) {
        super();
        // Key-view mode: delegate is the given map, and remove treats its values as collections.
        kind = 1;
        delegate = map;
    }
}
