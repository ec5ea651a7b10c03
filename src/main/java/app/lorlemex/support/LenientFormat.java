/*
 * Builds a message by replacing each %s in a template with the next argument, coping with null
 * arguments and with arguments whose toString throws. A first pass turns every argument into a
 * string in place; a second pass assembles the output and lists unused arguments in brackets.
 */
package app.lorlemex.support;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LenientFormat
{
    /**
     * Writes the converted strings back into args, so an array the caller passes in directly is
     * changed.
     */
    public static String lenientFormat(String template, Object... args)
    {
        Object res;
        int templateStart;
        int i = 0;
        int placeholderStart;

        while (true) {
            if (i >= args.length) {
                // Capacity allows 16 characters per argument beyond the template, e.g. a
                // 20-character template with 2 arguments starts at 52.
                StringBuilder builder = new StringBuilder((template.length() + (16 * args.length)));
                placeholderStart = 0;
                templateStart = 0;
                while (templateStart < args.length)
                {
                    // Surplus %s markers stay literal: ("a %s %s", x) yields "a x %s".
                    int placeholderIndex = template.indexOf("%s", placeholderStart);
                    if (placeholderIndex == -1)
                        break;
                    builder.append(template, placeholderStart, placeholderIndex);
                    builder.append(args[templateStart]);
                    templateStart++;
                    placeholderStart = placeholderIndex + 2;
                }
                builder.append(template, placeholderStart, template.length());
                // Arguments left without a placeholder follow in brackets: ("a %s", x, y, z)
                // yields "a x [y, z]".
                if (templateStart < args.length)
                {
                    builder.append(" [");
                    builder.append(args[(templateStart++)]);
                    while (templateStart < args.length)
                    {
                        builder.append(", ");
                        builder.append(args[(templateStart++)]);
                    }
                    builder.append(']');
                }
                return builder.toString();
            }
            Object cls = args[i];
            if (cls == null) {
                res = "null";
            } else {
                try {
                    res = cls.toString();
                } catch (Exception e) {
                    String objectName = android.support.v4.media.a_2.z(cls.getClass().getName(), "@",
                            Integer.toHexString(System.identityHashCode(cls)));
                    Logger logger = Logger.getLogger("com.google.common.base.Strings");
                    Level level = Level.WARNING;
                    logger.logp(level, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(objectName), e);
                    res = "<" + objectName + " threw " + e.getClass().getName() + ">";
                }
            }
            args[i] = res;
            i++;
        }
    }
}
