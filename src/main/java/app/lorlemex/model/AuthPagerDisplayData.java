/*
 * Mutable holder for a pager's data: tenant names, key ring info list, log permissions and
 * authorization count. loaded starts false.
 */
package app.lorlemex.model;

import java.util.ArrayList;
import java.util.HashMap;

public final class AuthPagerDisplayData {

    public HashMap tenantName;

    public ArrayList keyRingInfoList;
    public HashMap logPermissions;
    public int authorizationCount;

    public boolean loaded = false;

    @Override
    public final String toString() {
        // The labels carry m-prefixed names, and loaded is not printed.
        return "AuthPagerDisplayData [mAuthorizationCount=" + authorizationCount
                + ", mKeyRingInfoList=" + keyRingInfoList + ", mTenantName=" + tenantName
                + ", mLogPermissions=" + logPermissions + "]";
    }
}
