/*
 * Fills a static SparseArray once, mapping the integer keys 0, 1 and 2 to three name strings.
 */
package app.binding;

import android.util.SparseArray;

public abstract class BrIdNames {
   public static final SparseArray keys;

   static {
      SparseArray names = new SparseArray(3);
      keys = names;
      names.put(0, "_all");
      names.put(1, "customer");
      names.put(2, "viewModel");
   }
}
