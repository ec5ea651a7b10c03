package androidx.camera.core;

/**
 * Stand-in for CameraX's UseCase (camera-core): what a camera is bound to.
 */
public abstract class UseCase {
}
