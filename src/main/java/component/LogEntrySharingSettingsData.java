/*
 * Immutable serializable flag that records, for one customer name, whether log entries are shared
 * with the owner.
 */
package component;

import java.io.Serializable;

public final class LogEntrySharingSettingsData implements Serializable {
    public final String customerName;
    public final boolean shareLogEntriesWithOwner;

    public LogEntrySharingSettingsData(String customerName, boolean shareLogEntriesWithOwner) {
        this.customerName = customerName;
        this.shareLogEntriesWithOwner = shareLogEntriesWithOwner;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("LogEntrySharingSettingsData [customerName=");
        builder.append(this.customerName);
        builder.append(", shareLogEntriesWithOwner=");
        // A true flag for customer A renders as "LogEntrySharingSettingsData [customerName=A,
        // shareLogEntriesWithOwner=true]".
        return builder.append(this.shareLogEntriesWithOwner).append("]").toString();
    }
}
