/*
 * Static guards that throw the matching unchecked exception when a check fails; the checkNotNull
 * and checkElementIndex variants return their input, so a caller can check and assign in one
 * expression.
 */
package app.lorlemex.support;

/**
 * Argument and state checks; the message comes first, the condition second.
 */
public abstract class Preconditions {
    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static int checkElementIndex(int index, int size) {
        // Valid indexes run from 0 to size - 1, so a size of 0 rejects every index: index 0 with
        // size 0 throws "index 0 out of size 0".
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + " out of size " + size);
        }
        return index;
    }
}
