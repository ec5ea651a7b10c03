package diagnostics;

import java.util.HashMap;

import network.SocketConnection;
import formatting.ParameterFormatter;
import logging.FormattedMessage;
import logging.LeakReporter;

/**
 * Formats the message for a connection that is being destroyed without
 * {@code closeConnection()} having been called. The formatted message is
 * built but not passed on.
 */
public final class UnclosedConnectionLogger extends LeakReporter {

    @Override
    public final void report(SocketConnection resource) {
        String pattern = "closeConnection() was not called but the Object '{}' is being destructed";
        // The second slot is null, so the throwable derived below is always null here.
        Object[] args = {resource, null};
        Object lastArg = args[1];
        Throwable throwable;
        if (lastArg instanceof Throwable) {
            throwable = (Throwable) lastArg;
        } else {
            throwable = null;
        }
        // This is only an initial capacity; the buffer grows if the formatted resource is longer.
        StringBuffer buffer = new StringBuffer(pattern.length() + 50);
        int argIndex = 0;
        int start = 0;
        // At most two placeholders are filled, one per slot of args. With this pattern the single
        // {} takes the resource, and the second pass finds no further {} and leaves through the
        // early return below.
        for (; argIndex < 2; argIndex++) {
            int placeholder = pattern.indexOf("{}", start);
            if (placeholder == -1) {
                // start is still 0 only when the pattern had no placeholder at all, so the pattern
                // is passed on unchanged.
                if (start == 0) {
                    new FormattedMessage(throwable, pattern, args);
                    return;
                }
                buffer.append(pattern.substring(start, pattern.length()));
                new FormattedMessage(throwable, buffer.toString(), args);
                return;
            }
            if (placeholder != 0 && pattern.charAt(placeholder - 1) == '\\') {
                if (placeholder >= 2 && pattern.charAt(placeholder - 2) == '\\') {
                    // A doubled backslash escapes itself; the placeholder is still filled.
                    buffer.append(pattern.substring(start, placeholder - 1));
                    ParameterFormatter.appendParameter(buffer, args[argIndex], new HashMap<>());
                    start = placeholder + 2;
                } else {
                    // An escaped placeholder is copied literally and consumes no argument.
                    argIndex--;
                    buffer.append(pattern.substring(start, placeholder - 1));
                    buffer.append('{');
                    // Starting at the brace keeps the closing } in the next copied segment, so \{}
                    // becomes a literal {}.
                    start = placeholder + 1;
                }
            } else {
                buffer.append(pattern.substring(start, placeholder));
                ParameterFormatter.appendParameter(buffer, args[argIndex], new HashMap<>());
                start = placeholder + 2;
            }
        }
        buffer.append(pattern.substring(start, pattern.length()));
        // The last argument stays the throwable only if no placeholder consumed it.
        if (argIndex < 1) {
            new FormattedMessage(throwable, buffer.toString(), args);
            return;
        }
        new FormattedMessage(null, buffer.toString(), args);
    }
}
