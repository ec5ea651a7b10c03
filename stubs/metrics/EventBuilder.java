package metrics;

/**
 * Stand-in for ML Kit's usage logger options (common, not served); the app's options are all
 * alike, so they share one logger.
 */
public final class EventBuilder {
    @Override
    public boolean equals(Object other) {
        return other instanceof EventBuilder;
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
