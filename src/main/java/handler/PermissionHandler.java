package handler;

/**
 * Host of the permission dialog: it asks the system for the permission the dialog explains.
 */
public interface PermissionHandler {

    /**
     * @param permission The permission's name, e.g. android.permission.CAMERA.
     */
    void requestPermission(String permission);

    String getPackageName();
}
