package android.support.v4.media;

/**
 * Code shared by many call sites: string building, and the names of the int-coded dialog states
 * (code 0 stands for none, so each name sits at code - 1).
 */
public final class a_2 {
    private static final String[] OLD_PIN_STATES = {"PIN_CHANGE", "PIN_OLD_WRONG"};
    private static final String[] PIN_STATES = {"PIN_NOT_AVAILABLE", "PIN_OLD", "PIN_NEW", "PIN_RETRY",
            "PIN_NOT_AVAILABLE_RETRY", "PIN_RESETTED", "PIN_RESETTED_RETRY"};

    /** Name of a ChangeOldPinDialog state. */
    public static String A(int state) {
        // Valid codes are 1 and 2. Code 0 (none), or any larger code, throws
        // ArrayIndexOutOfBoundsException.
        return OLD_PIN_STATES[state - 1];
    }

    /** Name of a ChangePinDialog state. */
    public static String B(int state) {
        // Valid codes are 1 to 7, so PIN_STATES must keep the states' code order. Code 0 throws.
        return PIN_STATES[state - 1];
    }

    public static String f(int value, String prefix) {
        return prefix + value;
    }

    public static String k(Object value, String prefix) {
        return prefix + value;
    }

    /**
     * This appends to the caller's builder, so the builder is changed as well as turned into the
     * result.
     */
    public static String p(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static StringBuilder s(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String z(String first, String second, String third) {
        return first + second + third;
    }
}
