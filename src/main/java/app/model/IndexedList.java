/*
 * Pairs a private copy of a list with an int index, but only the list contents count for equality
 * and hashing.
 */
package app.model;

import java.util.ArrayList;

public final class IndexedList {

    public final ArrayList items;
    public final int index;

    public IndexedList(ArrayList items, int index) {
        // Copying means later changes to the caller's list cannot alter this instance's equality
        // or hash; the index is ignored by equals and hashCode, so lists [a, b] at index 0 and
        // index 5 compare equal.
        this.items = new ArrayList(items);
        this.index = index;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof IndexedList)) {
            return false;
        } else {
            IndexedList otherIndexedList = (IndexedList)other;
            return this.items.equals(otherIndexedList.items);
        }
    }

    @Override
    public final int hashCode() {
        return this.items.hashCode();
    }

    @Override
    public final String toString() {
        return "{ " + this.items + " }";
    }
}
