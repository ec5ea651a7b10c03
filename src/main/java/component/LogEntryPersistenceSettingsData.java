/*
 * Serializable setting for one customer: how many days to keep log entries, and a numeric logging
 * type that toString shows by name. The days value is stored as given, with no range check.
 */
package component;

import java.io.Serializable;

public final class LogEntryPersistenceSettingsData implements Serializable {
    public final String customerName;
    public final int daysToKeepLogEntries;
    public final int lockingEventLogType;

    /**
     * The first argument is the number of days, then the customer name, then the type code.
     */
    public LogEntryPersistenceSettingsData(int daysToKeepLogEntries, String customerName, int lockingEventLogType) {
        this.daysToKeepLogEntries = daysToKeepLogEntries;
        this.customerName = customerName;
        this.lockingEventLogType = lockingEventLogType;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("LogEntryPersistenceSettingsData [daysToKeepLogEntries=");
        builder.append(this.daysToKeepLogEntries);
        builder.append(", customerName=");
        builder.append(this.customerName);
        builder.append(", lockingEventLogType=");
        int logType = this.lockingEventLogType;
        // Code 1 is printed as UNLIMITED, 2 as LIMITED and 3 as NOTHING. Any other code prints the
        // text null, so type 5 with 30 days and customer A gives "[daysToKeepLogEntries=30,
        // customerName=A, lockingEventLogType=null]".
        String name = "null";
        if (logType != 1) {
            if (logType == 2) {
                name = "LIMITED";
            } else if (logType == 3) {
                name = "NOTHING";
            }
        } else {
            name = "UNLIMITED";
        }
        return builder.append(name).append("]").toString();
    }
}
