/*
 * A maintenance task row with an active flag, which MaintenanceTasksView sets from the result's
 * newReplacementComponent.
 */
package com.daldavex.lorlemex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

public class ReplaceMaintenanceTaskItem extends MaintenanceTaskItem {

    public boolean active;

    public ReplaceMaintenanceTaskItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
