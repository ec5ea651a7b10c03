package metrics;

/**
 * Stand-in for ML Kit's image sources in usage events (common, not served).
 */
public enum ImageSource {
    ANDROID_MEDIA_IMAGE
}
