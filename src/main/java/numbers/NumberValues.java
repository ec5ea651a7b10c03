package numbers;

/**
 * Boxes int values for the maps that {@link app.crypto.EnumConverters} fills.
 */
public final class NumberValues {
    private NumberValues() {
    }

    /**
     * Integer.valueOf returns cached instances for small values, so equal small ints may share one
     * object.
     */
    public static Integer valueOf(final int value) {
        return Integer.valueOf(value);
    }
}
