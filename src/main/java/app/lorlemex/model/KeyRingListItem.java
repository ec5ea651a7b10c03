/*
 * One key ring list row: a header (type 1) or a key ring card (type 2), with the other field null.
 */
package app.lorlemex.model;

public final class KeyRingListItem {

    public final int itemType;
    public final GroupHeader headerItem;
    public final CardInfo keyRingItem;

    public KeyRingListItem(final GroupHeader pHeaderItem) {
        itemType = 1; // header item
        headerItem = pHeaderItem;
        keyRingItem = null;
    }

    public KeyRingListItem(final CardInfo pKeyRingItem) {
        itemType = 2; // key ring item
        keyRingItem = pKeyRingItem;
        headerItem = null;
    }

}
