package app.ble;

/**
 * Helpers for the enums that the code carries as int codes (1 = first constant).
 */
public final class BitFlags {
    private BitFlags() {
    }

    /**
     * Returns the codes of an enum with {@code count} constants, in declaration order.
     */
    public static int[] toArray(final int count) {
        final int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }
}
