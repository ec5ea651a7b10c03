package builder;

import metrics.ImageMetadata;

/**
 * Stand-in for ML Kit's usage event message builder (common, not served): the message that
 * carries one event's record.
 */
public final class MessageBuilder {
    public ImageMetadata imageMetadata;

    public MessageBuilder(char unused, int kind) {
    }
}
