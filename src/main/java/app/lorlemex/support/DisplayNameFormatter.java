package app.lorlemex.support;

import data.ListedItem;

public abstract class DisplayNameFormatter {
    /**
     * Locking system name followed by its owner: the company when one is given, else first and
     * last name. The result ends with a space, so a status can follow it.
     */
    public static String format(ListedItem item) {
        // An empty company counts as none. The name fallback is trimmed, so an empty first or last
        // name leaves no stray space.
        String owner = item.companyName != null && !item.companyName.isEmpty()
                ? item.companyName
                : (item.firstName + " " + item.lastName).trim();
        return item.lockingSystemName + " (" + owner + ") ";
    }
}
