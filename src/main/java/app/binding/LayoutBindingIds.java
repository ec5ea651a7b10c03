/*
 * Builds a static HashMap from string keys of the form "layout/<name>_0" to the matching R.layout
 * resource ids, with one entry for each of eight layouts. A key that is not listed here gets null
 * from HashMap.get.
 */
package app.binding;

import com.daldavex.lorlemex.R;

import java.util.HashMap;

public abstract class LayoutBindingIds {
   public static final HashMap layoutKeys;

   static {
      HashMap layouts = new HashMap(8);
      // The field is assigned before the puts, but all puts finish inside the static initializer,
      // so the full map is in place once the class is initialized.
      layoutKeys = layouts;
      layouts.put("layout/dialog_replace_device_target_0", R.layout.dialog_replace_device_target);
      layouts.put("layout/fragment_camera_0", R.layout.fragment_camera);
      layouts.put("layout/fragment_replace_device_0", R.layout.fragment_replace_device);
      layouts.put("layout/inc_replace_device_init_0", R.layout.inc_replace_device_init);
      layouts.put("layout/inc_replace_device_ongoing_0", R.layout.inc_replace_device_ongoing);
      layouts.put("layout/inc_replace_device_target_0", R.layout.inc_replace_device_target);
      layouts.put("layout/list_locking_system_info_row_0", R.layout.list_locking_system_info_row);
      layouts.put("layout/list_represented_account_row_0", R.layout.list_represented_account_row);
   }
}
