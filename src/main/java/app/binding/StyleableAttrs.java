/*
 * Gives four R.styleable attribute arrays constant names here; each field refers to the same array
 * as R, not a copy.
 */
package app.binding;

import com.daldavex.lorlemex.R;

public abstract class StyleableAttrs {
   public static final int[] PREFERENCE_ATTRS = R.styleable.LorleMexPreference;
   public static final int[] MAINTENANCE_TASK_ITEM = R.styleable.MaintenanceTaskItem;
   public static final int[] SECURITY_FUNCTION_ATTRS = R.styleable.SecurityFunctionWidget;
   public static final int[] DIALOG_HEADER_ATTRS = R.styleable.AlertDialogHeader;
}
