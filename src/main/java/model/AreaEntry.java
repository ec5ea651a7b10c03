package model;

import java.io.Serializable;
import java.util.List;

/**
 * The names of the areas one customer assigns a cylinder to.
 */
public final class AreaEntry implements Serializable {

    public final List<String> names;

    public AreaEntry(List<String> areaNames) {
        // The caller's list is stored as is, so later changes to it show here.
        this.names = areaNames;
    }
}
