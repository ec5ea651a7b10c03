package metrics;

import com.google.protobuf.f2_2;

/**
 * Stand-in for ML Kit's input image usage event (common, not served).
 */
public final class ImageMetadata {
    public final f2_2 info;

    public ImageMetadata(f2_2 info) {
        this.info = info;
    }
}
