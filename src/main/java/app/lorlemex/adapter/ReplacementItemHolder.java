/*
 * Looks up the door text, medium text and radio button of one replacement row once for each
 * inflated view; ReplacementCylinderAdapter keeps the holder in the row tag.
 */
package app.lorlemex.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daldavex.lorlemex.R;

public final class ReplacementItemHolder {
   public final TextView doorInfo;
   public final TextView mediumId;
   public final RadioButton radio;

   public ReplacementItemHolder(View view) {
      this.doorInfo = (TextView)view.findViewById(R.id.doorInfo);
      this.mediumId = (TextView)view.findViewById(R.id.mediumId);
      this.radio = (RadioButton)view.findViewById(R.id.radio);
   }
}
