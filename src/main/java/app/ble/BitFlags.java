package app.ble;

/**
 * Helpers for the enums that the code carries as int codes (1 = first constant, 0 = none).
 * The two-argument tests compare two codes for equality (the callers use them as enum equals,
 * never as bit masks); the one-argument mappings give the constant's ordinal.
 */
public final class BitFlags {
    private BitFlags() {
    }

    /**
     * Returns the codes of an enum with {@code count} constants, in declaration order.
     */
    public static int[] toArray(final int count) {
        // A count of 0 gives an empty array. A negative count throws NegativeArraySizeException.
        final int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    /**
     * All ten two-argument tests are plain equality, so code 0 matches only 0.
     */
    public static boolean a(final int code, final int other) {
        return code == other;
    }

    public static boolean isSet(final int code, final int other) {
        return code == other;
    }

    public static boolean matches(final int code, final int other) {
        return code == other;
    }

    public static boolean hasFlag(final int code, final int other) {
        return code == other;
    }

    public static boolean hasBits(final int code, final int other) {
        return code == other;
    }

    public static boolean isEqual(final int code, final int other) {
        return code == other;
    }

    public static boolean isSame(final int code, final int other) {
        return code == other;
    }

    public static boolean equal(final int code, final int other) {
        return code == other;
    }

    public static boolean checkBitFlag(final int code, final int other) {
        return code == other;
    }

    public static boolean isFlagSet(final int code, final int other) {
        return code == other;
    }

    /**
     * Zero-based ordinal of a code.
     */
    public static int ordinal(final int code) {
        // Code 0 (none) gives -1, which indexes nothing, so reject it first with requireValid.
        return code - 1;
    }

    /**
     * ordinalOf, toCategory, toIndex and statusCodeOf all give code - 1.
     */
    public static int ordinalOf(final int code) {
        return ordinal(code);
    }

    public static int toCategory(final int code) {
        return ordinal(code);
    }

    public static int toIndex(final int code) {
        return ordinal(code);
    }

    public static int statusCodeOf(final int code) {
        return ordinal(code);
    }

    /**
     * Fails for a missing value (0), as a switch over a null enum does.
     */
    public static void requireValid(final int code) {
        if (code == 0) {
            // throw null raises a NullPointerException.
            throw null;
        }
    }
}
