/*
 * A maintenance task row that also carries a notEligible flag, which MaintenanceTasksView copies
 * from the card result.
 */
package com.daldavex.lorlemex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

public class AddMaintenanceTaskItem extends MaintenanceTaskItem {

    public boolean notEligible;

    public AddMaintenanceTaskItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
