/*
 * One row of an authorization key list, either a group header or a key. rowType 1 or 2 tells which
 * of the two content fields is set.
 */
package app.lorlemex.model;

public final class AuthKeyListDisplayData {

    public final int rowType;
    public final GroupHeader headerDisplayData;
    /**
     * Not final, so a key row's data can be swapped after construction.
     */
    public AuthKeyItemDisplayData authKeyDisplayData;

    /**
     * Header rows leave authKeyDisplayData null.
     */
    public AuthKeyListDisplayData(final GroupHeader pHeaderDisplayData) {
        rowType = 1; // HEADER_ROW
        headerDisplayData = pHeaderDisplayData;
    }

    public AuthKeyListDisplayData(final AuthKeyItemDisplayData pAuthKeyDisplayData) {
        rowType = 2; // AUTHKEY_ROW
        authKeyDisplayData = pAuthKeyDisplayData;
        headerDisplayData = null;
    }

    @Override
    public final String toString() {
        return "AuthKeyListDisplayData [rowType=" + (rowType == 1 ? "HEADER_ROW" : (rowType == 2
                ? "AUTHKEY_ROW" : "null")) + ", headerDisplayData=" + headerDisplayData
                + ", authKeyDisplayData=" + authKeyDisplayData + "]";
    }
}
