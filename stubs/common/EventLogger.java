package common;

/**
 * Stand-in for ML Kit's usage event logger of one library (common, not served). The real one
 * sends the scanner's events to Google; this one sends none.
 */
public class EventLogger {
}
