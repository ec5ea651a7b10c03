/*
 * Lists replacement details as single-choice rows. getView writes the door text and medium
 * identifier, and it checks the radio button whose position equals selectedPosition. Each radio
 * gets a click listener built with this adapter and its position in the tag, which links clicks to
 * the adapter's selection state.
 */
package app.lorlemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplaceKnobCylinderListDialog;
import component.ReplacementDetailData;

import java.util.ArrayList;

public final class ReplacementCylinderAdapter extends BaseAdapter {
   public ReplaceKnobCylinderListDialog dialog;
   public final LayoutInflater inflater;
   public final ArrayList items = new ArrayList();
   public RadioButton selectedButton;
   /**
    * -1 matches no row, so no radio is checked until a selection is stored.
    */
   public int selectedPosition = -1;

   public ReplacementCylinderAdapter(Context context) {
      this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   public int getCount() {
      return this.items.size();
   }

   public Object getItem(int position) {
      return this.items.get(position);
   }

   public long getItemId(int position) {
      return (long)position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      ReplacementItemHolder holder;
      if(convertView == null) {
         // Inflated with no parent view, unlike ProtocolAdapter, which passes parent with
         // attachToRoot false.
         convertView = this.inflater.inflate(R.layout.list_item_replacement, (ViewGroup)null);
         holder = new ReplacementItemHolder(convertView);
         convertView.setTag(holder);
      } else {
         holder = (ReplacementItemHolder)convertView.getTag();
      }

      ReplacementDetailData detail = (ReplacementDetailData)this.items.get(position);
      TextView doorInfoView = holder.doorInfo;
      StringBuilder doorText = new StringBuilder();
      doorText.append(detail.doorName);
      String additionalInfo = detail.doorAdditionalInfo;
      // The door name gets the extra info in parentheses only when the info is non-empty; for
      // example, "Hall" and "back" give "Hall (back)", while null or "" leaves "Hall".
      if(additionalInfo != null && additionalInfo.length() > 0) {
         doorText.append(" (");
         doorText.append(additionalInfo);
         doorText.append(")");
      }

      doorInfoView.setText(doorText.toString());
      holder.mediumId.setText(detail.mediumIdentifier);
      RadioButton radio = holder.radio;
      // The checked state is set again on every bind so a recycled radio does not keep an earlier
      // row's state.
      radio.setChecked(position == this.selectedPosition);
      // the tag carries the row position for the click listener
      radio.setTag(Integer.valueOf(position));
      radio.setOnClickListener(new com.google.android.material.datepicker.d(2, this));
      return convertView;
   }
}
