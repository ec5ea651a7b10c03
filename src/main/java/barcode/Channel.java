/*
 * Declares getters for a bounding rectangle, corner points, a raw string and two integer codes.
 */
package barcode;

import android.graphics.Point;
import android.graphics.Rect;

public interface Channel {
    Rect getBoundingBox();
    Point[] getCornerPoints();
    String getRawValue();
    int getValueType();
    int getFormat();
}
