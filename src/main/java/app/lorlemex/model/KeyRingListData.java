/*
 * Immutable content of one key ring list page: optional tenant name, subtitle and footer, the
 * items, and whether more items follow.
 */
package app.lorlemex.model;

import java.util.ArrayList;

public final class KeyRingListData {

    public final String tenantName;
    public final String subtitle;
    public final String footer;
    public final ArrayList items;
    public final boolean hasMore;

    public KeyRingListData(final String pTenantName,
                           final String pSubtitle,
                           final String pFooter,
                           final ArrayList pItems,
                           final boolean pHasMore) {
        tenantName = pTenantName;
        subtitle = pSubtitle;
        footer = pFooter;
        items = pItems;
        hasMore = pHasMore;
    }

    /**
     * The list-only form leaves all three texts null and hasMore false.
     */
    public KeyRingListData(final ArrayList pItems) {
        tenantName = null;
        subtitle = null;
        footer = null;
        hasMore = false;
        items = pItems;
    }
}
