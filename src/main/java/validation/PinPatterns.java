/*
 * Shares a pattern for 4 to 12 digits; matches() needs the whole input to match it.
 */
package validation;

import java.util.regex.Pattern;

public final class PinPatterns extends DigitPatternHolder {
    public static final Pattern pattern = Pattern.compile("\\d{4,12}");
}
