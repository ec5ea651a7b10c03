package vision;

import android.graphics.Bitmap;
import android.media.Image;

/**
 * Stand-in for ML Kit's InputImage (vision-common, not served): a camera frame as a bitmap or as
 * a YUV media image, and its size.
 */
public final class InputImageHolder {
    public final Bitmap bitmap;
    public final Image image;
    public final int width;
    public final int height;

    public InputImageHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.image = null;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    /**
     * The rotation is dropped in this stub, unlike ML Kit's InputImage, which keeps it.
     */
    public InputImageHolder(Image image, int width, int height, int rotationDegrees) {
        this.bitmap = null;
        this.image = image;
        this.width = width;
        this.height = height;
    }

    public static void checkRotation(int rotationDegrees) {
        if (rotationDegrees != 0 && rotationDegrees != 90 && rotationDegrees != 180 && rotationDegrees != 270) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        }
    }
}
