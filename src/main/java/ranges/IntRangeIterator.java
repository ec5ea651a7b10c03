/*
 * Iterates ints from a start toward an inclusive end by a fixed step; pending stays true until the
 * end value has been returned.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    public final int step;
    public final int end;
    public boolean pending;
    public int next;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean hasNext;
        if (step > 0) {
            hasNext = start <= end;
        } else {
            hasNext = start >= end;
        }

        this.pending = hasNext;
        // An empty range starts at end with pending false, so nextInt throws at once; for example,
        // start 3, end 1, step 1.
        this.next = (!hasNext) ? end : start;
    }

    @Override
    public final boolean hasNext() {
        return this.pending;
    }

    @Override
    public final int nextInt() {
        int n = this.next;
        // Reaching end returns it once and clears pending, so start 1, end 5, step 2 yields 1, 3,
        // 5.
        if (n == this.end) {
            if (!this.pending) {
                throw new NoSuchElementException();
            } else {
                this.pending = false;
                return n;
            }
        } else {
            this.next = this.step + n;
            return n;
        }
    }
}
