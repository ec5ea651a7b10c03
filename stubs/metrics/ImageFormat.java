package metrics;

/**
 * Stand-in for ML Kit's image formats in usage events (common, not served).
 */
public enum ImageFormat {
    UNKNOWN_FORMAT, NV16, NV21, YV12, YUV_420_888, BITMAP
}
