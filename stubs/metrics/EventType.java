package metrics;

/**
 * Stand-in for ML Kit's usage event types (common, not served).
 */
public enum EventType {
    INPUT_IMAGE_CONSTRUCTION
}
