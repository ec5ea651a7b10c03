/*
 * Shared mutable static array, null until some code assigns it.
 */
package app.crypto2;

public final class Thresholds {
    public static int[] levels;
}
