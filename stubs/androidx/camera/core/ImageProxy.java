package androidx.camera.core;

import android.media.Image;

/**
 * Stand-in for CameraX's ImageProxy (camera-core): one camera frame, released by close().
 */
public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
