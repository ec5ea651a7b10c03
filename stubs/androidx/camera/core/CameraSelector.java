package androidx.camera.core;

/**
 * Stand-in for CameraX's CameraSelector (camera-core): which camera to bind.
 */
public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();
}
