/*
 * Looks up the five text views of one protocol row once for each inflated view; ProtocolAdapter
 * keeps this holder in the row tag and reuses it when the view is recycled.
 */
package app.lorlemex.adapter;

import android.view.View;
import android.widget.TextView;

import com.daldavex.lorlemex.R;

public final class ProtocolItemHolder {
   public final TextView date;
   public final TextView dateCylinder;
   public final TextView event;
   public final TextView mediumId;
   public final TextView person;

   public ProtocolItemHolder(View view) {
      this.date = (TextView)view.findViewById(R.id.date);
      this.dateCylinder = (TextView)view.findViewById(R.id.dateCylinder);
      this.event = (TextView)view.findViewById(R.id.event);
      this.mediumId = (TextView)view.findViewById(R.id.mediumId);
      this.person = (TextView)view.findViewById(R.id.person);
   }
}
