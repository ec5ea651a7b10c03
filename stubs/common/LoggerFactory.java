package common;

/**
 * Stand-in for ML Kit's usage event loggers (common, not served), one per library name.
 */
public final class LoggerFactory {
    public static EventLogger getLogger(String libraryName) {
        return new EventLogger();
    }
}
