/*
 * Holds two ints, request and cell, as an immutable serializable pair.
 */
package app.schedule;

import java.io.Serializable;

public final class IntPair implements Serializable {
    public final int request;
    public final int cell;

    public IntPair(int request, int cell) {
        this.request = request;
        this.cell = cell;
    }
}
