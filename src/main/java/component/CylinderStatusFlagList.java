/*
 * Serializable wrapper that holds, without copying, the raw ArrayList passed to its constructor.
 */
package component;

import java.io.Serializable;
import java.util.ArrayList;

public final class CylinderStatusFlagList implements Serializable {
    public final ArrayList items;

    public CylinderStatusFlagList(ArrayList items) {
        this.items = items;
    }
}
