package util;

public abstract class StringHelper {
    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(String value) {
        // Null is checked first, so a null value never reaches isEmpty() and throws.
        return value == null || value.isEmpty();
    }
}
