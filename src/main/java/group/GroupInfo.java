/*
 * Bundles a group header, its member list, a container holder and a display label into one record;
 * the list is stored as given, so later changes the caller makes to it show through members.
 */
package group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GroupInfo {

    public static final int DEFAULT_FLAGS;

    public final GroupHeader header;

    public final List members;

    public final ContainerHolder meta;

    public final String label;

    /**
     * No argument is checked, so any field may end up null.
     */
    public GroupInfo(GroupHeader header, List member, ContainerHolder containerHolder, String displayName) {
        this.header = header;
        this.members = member;
        this.meta = containerHolder;
        this.label = displayName;
    }

    static {
        DEFAULT_FLAGS = 0;
        Collections.unmodifiableList(new ArrayList<>());
    }
}
