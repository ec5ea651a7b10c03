/*
 * Counting helpers that use int arithmetic only. countBoundedSequences walks iArr one position at
 * a time. For each smaller value at a position, it asks binomial how many ways the remaining sum
 * splits over the later positions, then drops the ways that break the maxWidth or noNarrow limits.
 */
package app.lorlemex.support;

public abstract class Combinatorics {
    /**
     * Multiplies from n down past the larger of r and n-r, dividing by 1, 2, ... along the way so
     * each quotient stays exact; for example (5,2) goes 5/1=5, then 20/2=10.
     */
    public static int binomial(int n, int r) {
        int smallDenom = n - r;
        int largeDenom = r;
        if (smallDenom > largeDenom) {
            int swap = smallDenom;
            smallDenom = largeDenom;
            largeDenom = swap;
        }
        int result = 1;
        int divisor = 1;
        while (n > largeDenom) {
            result *= n;
            // Divide early to keep the intermediate product small
            if (divisor <= smallDenom) {
                result /= divisor;
                divisor++;
            }
            n--;
        }
        while (divisor <= smallDenom) {
            result /= divisor;
            divisor++;
        }
        return result;
    }

    /**
     * With maxWidth 8 and noNarrow false, {2,1} gives 1: only width 1 at the first position is
     * tried, and it adds binomial(1,0)=1. The last position is never varied because the total
     * fixes it.
     */
    public static int countBoundedSequences(int[] iArr, int maxWidth, boolean noNarrow) {
        int remaining = 0;
        for (int width : iArr) {
            remaining += width;
        }
        int count = iArr.length;
        int index = 0;
        int total = 0;
        int narrowMask = 0;
        while (true) {
            int last = count - 1;
            if (index >= last) {
                return total;
            }
            int bit = 1 << index;
            narrowMask |= bit;
            int width = 1;
            while (width < iArr[index]) {
                int rest = remaining - width;
                int elementsLeft = count - index;
                int slots = elementsLeft - 2;
                int combinations = binomial(rest - 1, slots);
                // narrowMask is zero only once the current width is past 1 and every earlier
                // position held a value above 1.
                if (noNarrow && narrowMask == 0) {
                    int others = elementsLeft - 1;
                    if (rest - others >= others) {
                        combinations -= binomial(rest - elementsLeft, slots);
                    }
                }
                if (elementsLeft - 1 > 1) {
                    int tooWide = 0;
                    for (int k = rest - slots; k > maxWidth; k--) {
                        tooWide += binomial(rest - k - 1, elementsLeft - 3);
                    }
                    combinations -= (last - index) * tooWide;
                } else if (rest > maxWidth) {
                    combinations--;
                }
                total += combinations;
                width++;
                narrowMask &= ~bit;
            }
            remaining -= width;
            index++;
        }
    }
}
