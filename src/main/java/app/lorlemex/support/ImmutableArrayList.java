/*
 * Presents a read-only view of exactly one element of a caller's Object array: get checks the
 * index against length, which is always 1, then returns the slot at offset plus twice the index,
 * so index 0 reads elements[offset] and a null there throws.
 */
package app.lorlemex.support;

import java.util.Objects;

public final class ImmutableArrayList extends ImmutableCollection {

    public final transient Object[] elements;
    public final transient int offset;
    public final transient int length;

    public ImmutableArrayList(Object[] elements, int offset) {
        this.elements = elements;
        this.offset = offset;
        length = 1;
    }

    @Override
    public final Object get(int index) {
        Preconditions.checkElementIndex(index, length);
        return Objects.requireNonNull(elements[index + index + offset]);
    }

    @Override
    public final int size() {
        return length;
    }
}
