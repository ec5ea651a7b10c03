/*
 * Pairs a name with a member list; the caller's list is stored rather than a copy, so its later
 * changes remain visible. DEFAULT_COUNT is 0.
 */
package group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamedGroup {

    public static final int DEFAULT_COUNT;

    public final String name;

    public final List members;

    public NamedGroup(String name, List items) {
        this.name = name;
        this.members = items;
    }

    static {
        DEFAULT_COUNT = 0;
        Collections.unmodifiableList(new ArrayList<>());
    }
}
