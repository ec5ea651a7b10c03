/*
 * Read-only collection base in which add, remove, clear and their bulk forms all throw
 * UnsupportedOperationException. Subclasses supply size, iteration and fillArray, and toArray is
 * built on them.
 */
package app.lorlemex.support;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class PrimitiveArrayView extends AbstractCollection implements Serializable {

    public static final Object[] EMPTY_ARRAY = new Object[0];

    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * toArray calls this with an array of at least size() slots and offset 0, to write the
     * elements.
     */
    public abstract int fillArray(Object[] objArr, int i);

    public int getFromIndex() {
        throw new UnsupportedOperationException();
    }

    /**
     * A non-null return makes toArray copy the getFromIndex to getToIndex slice instead. Those
     * methods throw by default, so all three must be overridden together.
     */
    public Object[] getNullArray() {
        return null;
    }

    public int getToIndex() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Spliterator spliterator() {
        // Characteristics 16, 256 and 1024 are ORDERED, NONNULL and IMMUTABLE.
        return Spliterators.spliterator(this, 16 | 256 | 1024);
    }

    @Override
    public final Object[] toArray() {
        // For an empty collection the shared EMPTY_ARRAY itself comes back, since length 0 already
        // fits.
        return toArray(EMPTY_ARRAY);
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        Object[] nullArray;
        // Throws NullPointerException for a null argument.
        objArr.getClass();
        int size = size();
        if (objArr.length >= size) {
            if (objArr.length > size) {
                objArr[size] = null;
            }
        } else if ((nullArray = getNullArray()) != null) {
            return Arrays.copyOfRange(nullArray, getFromIndex(), getToIndex(), objArr.getClass());
        } else {
            if (objArr.length != 0) {
                objArr = Arrays.copyOf(objArr, 0);
            }
            // Copying to length 0 and then to size gives a fresh array with the argument's
            // component type.
            objArr = Arrays.copyOf(objArr, size);
        }
        fillArray(objArr, 0);
        return objArr;
    }
}
