/*
 * Read-only iterator over either an object array or a kotlin AbstractList, with e as the index of
 * the next element and f as the source.
 */
package kotlin.jvm.internal;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Read-only iterator; d selects the source: 0 iterates an object array, 1 an indexed list.
public class a_2 implements Iterator {
    public int e;
    public final int d;
    public final Object f;

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (this.d) {
            case 0:
                return this.e < ((Object[]) this.f).length;
            default:
                return this.e < ((kotlin.collections.AbstractList) this.f).size();
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        switch (this.d) {
            case 0:
                // For an array, the read comes before any bounds check. For example, with length 2
                // and e at 2, e becomes 3 and the read fails, so e goes back to 2 and
                // NoSuchElementException is thrown; later calls fail the same way.
                try {
                    Object[] array = (Object[]) this.f;
                    int i = this.e;
                    this.e = i + 1;
                    return array[i];
                } catch (ArrayIndexOutOfBoundsException ex) {
                    this.e--;
                    throw new NoSuchElementException(ex.getMessage());
                }
            default:
                // For a list, hasNext is checked first, so e never advances past size().
                if (hasNext()) {
                    kotlin.collections.AbstractList list = (kotlin.collections.AbstractList) this.f;
                    int index = this.e;
                    this.e = index + 1;
                    return list.get(index);
                }
                throw new NoSuchElementException();
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.d) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    public a_2(Object[] array) {
        this.d = 0;
        // Only the array form checks for null; a null list fails later, in hasNext or next.
        Intrinsics.checkNotNullParameter(array, "array");
        this.f = array;
    }

    public a_2(kotlin.collections.AbstractList list) {
        this.d = 1;
        this.f = list;
    }
}
