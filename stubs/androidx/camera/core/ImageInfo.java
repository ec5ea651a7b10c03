package androidx.camera.core;

/**
 * Stand-in for CameraX's ImageInfo (camera-core): facts about one camera frame.
 */
public interface ImageInfo {
    int getRotationDegrees();
}
