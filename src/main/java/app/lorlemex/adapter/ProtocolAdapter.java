/*
 * Shows log entries in a list. Entries arrive through the EntryListener callback addItems, are
 * appended to items, and trigger a redraw. getView binds each LogEntry to the five text views of a
 * recycled or newly inflated row. The optional medium, cylinder date and operator lines are set to
 * VISIBLE or GONE on every bind, because a recycled row may still show a line from its earlier
 * entry.
 */
package app.lorlemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.daldavex.lorlemex.R;

import listeners.EntryListener;
import log.LogEntry;
import reader.ReaderType;
import app.lorlemex.support.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class ProtocolAdapter extends BaseAdapter implements EntryListener {
   public final Context context;
   /**
    * Entries in arrival order; getItem and getView index this list directly, so a position past
    * its size throws IndexOutOfBoundsException.
    */
   public final ArrayList items = new ArrayList();
   public final LayoutInflater inflater;

   public ProtocolAdapter(FragmentActivity activity) {
      this.context = activity;
      this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   @Override
   public void addItems(List list) {
      // New entries go after existing ones, and nothing in this class removes entries.
      this.items.addAll(list);
      this.notifyDataSetChanged();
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
      ProtocolItemHolder holder;
      // A row is inflated and given a new holder only when no view is recycled; a recycled view
      // already carries its holder in the tag.
      if(convertView == null) {
         convertView = this.inflater.inflate(R.layout.list_protocol, parent, false);
         holder = new ProtocolItemHolder(convertView);
         convertView.setTag(holder);
      } else {
         holder = (ProtocolItemHolder)convertView.getTag();
      }

      LogEntry entry = (LogEntry)this.items.get(position);
      TextView eventView = holder.event;
      TextView dateView = holder.date;
      TextView personView = holder.person;
      TextView cylinderDateView = holder.dateCylinder;
      TextView mediumView = holder.mediumId;
      eventView.setText(entry.message);
      eventView.setTextColor(entry.color);
      dateView.setText(entry.localDate);
      String mediumId = entry.mediumName;
      Context context = this.context;
      if(mediumId != null && !mediumId.equals("")) {
         // medium line, with the extra info in parentheses when present
         String label = String.format(context.getString(R.string.log_cylinder_info_label), new Object[]{context.getString(R.string.smartphone), entry.mediumName});
         String mediumInfo = entry.mobileKeyName;
         String text = label;
         // A null or empty mobileKeyName leaves the label as it is; otherwise the text is built
         // from the label, " (", the name and ")".
         if(mediumInfo != null) {
            text = label;
            if(mediumInfo.length() > 0) {
               text = android.support.v4.media.a_2.p(android.support.v4.media.a_2.s(label, " ("), entry.mobileKeyName, ")");
            }
         }

         mediumView.setText(text);
         mediumView.setVisibility(View.VISIBLE);
      } else {
         mediumView.setVisibility(View.GONE);
      }

      String cylinderTime = entry.utcDate;
      // The date shows only when a time exists and AppUtils.isUnlockLogMessage accepts the event.
      if(cylinderTime != null && !cylinderTime.equals("") && AppUtils.isUnlockLogMessage(context, entry.message)) {
         StringBuilder format = new StringBuilder();
         // The constant is the receiver of equals, so a null readerType selects the cylinder date
         // format.
         if(ReaderType.WALLREADER.equals(entry.readerType)) {
            format.append(context.getString(R.string.log_wallreader_date));
         } else {
            format.append(context.getString(R.string.log_cylinder_date));
         }

         // Both formats get cylinderDate first and utcDate second.
         cylinderDateView.setText(String.format(format.toString(), new Object[]{entry.cylinderDate, entry.utcDate}));
         cylinderDateView.setVisibility(View.VISIBLE);
      } else {
         cylinderDateView.setVisibility(View.GONE);
      }

      String person = entry.operatorName;
      // The literal is the receiver of equals, so a null or empty operatorName hides the person
      // line.
      if(person != null && !"".equals(person)) {
         personView.setText(entry.operatorName);
         personView.setVisibility(View.VISIBLE);
      } else {
         personView.setVisibility(View.GONE);
      }

      // Each description ends with the row position; for example, row 3 gets the item text
      // followed by 3. They are reset on every bind so recycled rows report their current
      // position.
      convertView.setContentDescription(context.getString(R.string.accessibility_protocol_item) + position);
      dateView.setContentDescription(context.getString(R.string.accessibility_protocol_date) + position);
      cylinderDateView.setContentDescription(context.getString(R.string.accessibility_protocol_utc_date) + position);
      eventView.setContentDescription(context.getString(R.string.accessibility_protocol_event) + position);
      mediumView.setContentDescription(context.getString(R.string.accessibility_protocol_medium) + position);
      personView.setContentDescription(context.getString(R.string.accessibility_protocol_person) + position);
      return convertView;
   }
}
