/*
 * Immutable serializable holder for two int values, named first and second.
 */
package component;

import java.io.Serializable;

public final class IntPair implements Serializable {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
