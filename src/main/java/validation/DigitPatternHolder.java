/*
 * Compiles the 4-to-12-digit pattern when the class initializes.
 */
package validation;

import java.util.regex.Pattern;

public abstract class DigitPatternHolder {
    static {
        Pattern.compile("\\d{4,12}");
    }
}
