/*
 * Shows LogEntry protocol entries in a ListView: entries arrive through the EntryListener callback
 * addItems, are appended, and trigger a redraw. getView recycles rows through a LogViewHolder kept
 * in the view tag, gives every field a position-based accessibility description, and then shows or
 * hides each optional line depending on the entry's data and the constructor's flags. Both format
 * strings are read once in the constructor and reused for every row.
 */
package app.lorlemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import app.lorlemex.support.AppUtils;
import listeners.EntryListener;

import com.daldavex.lorlemex.R;

import log.LogEntry;
import reader.ReaderType;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter für die Protokoll-Einträge.
 */
public final class ProtocolLogAdapter extends BaseAdapter implements EntryListener {

    /**
     * Context, wird für verschiedene Operationen benutzt.
     */
    public final Context context;

    /**
     * String für das Formatieren des Tag-Bezeichners.
     */
    public final String typeFormat;

    /**
     * String für das Formatieren des Door-Bezeichners.
     */
    public final String doorFormat;

    /**
     * Liste der LogEntry Objekte.
     */
    public final ArrayList entries;

    /**
     * Typ der Einträge; bei 2 wird der Name der Baustelle angezeigt.
     */
    public final int entryType;

    /**
     * Gibt an, ob die Details dieses Logs nicht angezeigt werden sollen.
     */
    public final boolean hideDetails;

    /**
     * Inflater.
     */
    public final LayoutInflater inflater;

    /**
     * The hideCylinderName argument is stored as hideDetails and suppresses both the door
     * description and the construction name; type 2 is the only value that enables the
     * construction name.
     */
    public ProtocolLogAdapter(final FragmentActivity activity, final int type,
        final boolean hideCylinderName) {
        super();

        this.context = activity;
        this.doorFormat = activity.getString(R.string.protocol_door_info);
        this.entries = new ArrayList();
        this.entryType = type;
        this.hideDetails = hideCylinderName;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeFormat = activity.getString(R.string.log_cylinder_info_label);
    }

    /**
     * Fuegt die neuen Eintraege in den Adapter.
     * 
     * @param content Die Eintraege
     */
    @Override
    public final void addItems(final List content) {

        // New entries are appended in the given order with no check for duplicates, and the notify
        // call makes the list re-query getCount and redraw.
        entries.addAll(content);

        notifyDataSetChanged();
    }

    /**
     * Ruft die Anzahl der Eintraege ab.
     * 
     * @return Anzahl der Eintraege.
     */
    @Override
    public final int getCount() {

        return entries.size();
    }

    /**
     * Ruft ein Item aus dem Adapter ab.
     * 
     * @param position Die Position des Items im Adapter.
     * @return Object Item aus dem Adapter.
     */
    @Override
    public final Object getItem(final int position) {

        return entries.get(position);
    }

    /**
     * Ruft die Id einer Position ab.
     * 
     * @param position Die Position des Items im Adapter.
     * @return long ID welche sich mit dem Inhalt des Adapters veraendert.
     */
    @Override
    public final long getItemId(final int position) {

        // Ids are plain positions; since addItems only appends, the ids of existing entries stay
        // the same.
        return position;
    }

    /**
     * Erstellt eine View.
     * 
     * @param position Position.
     * @param convertView View.
     * @param parent ViewGroup.
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {

        LogViewHolder logViewHolder = null;
        View view = convertView;

        if (view == null) {
            // A new row is inflated without a parent, and its LogViewHolder is stored in the tag
            // so recycled rows skip the view lookups.
            view = inflater.inflate(R.layout.list_item_log, null);

            logViewHolder = new LogViewHolder(view);

            view.setTag(logViewHolder);

        } else {
            logViewHolder = (LogViewHolder) view.getTag();
        }

        LogEntry entry = (LogEntry) entries.get(position);

        // View
        Context context = this.context;

        // Every description ends in the list position only, for example the protocol item prefix
        // followed by "4" for the fifth row.
        view.setContentDescription(context.getString(
            R.string.accessibility_protocol_item)
            + position);

        logViewHolder.localeDateView.setContentDescription(context.getString(
            R.string.accessibility_protocol_date)
            + position);

        logViewHolder.cylinderDateWithUtcView.setContentDescription(context.getString(
            R.string.accessibility_protocol_utc_date)
            + position);

        logViewHolder.eventView.setContentDescription(context.getString(
            R.string.accessibility_protocol_event)
            + position);

        logViewHolder.constructionNameView.setContentDescription(context.getString(
            R.string.accessibility_protocol_name)
            + position);

        logViewHolder.componentTypeView.setContentDescription(context.getString(
            R.string.accessibility_protocol_type)
            + position);

        logViewHolder.doorDescriptionView.setContentDescription(context.getString(
            R.string.accessibility_protocol_door)
            + position);

        logViewHolder.mediumIdView.setContentDescription(context.getString(
            R.string.accessibility_protocol_medium)
            + position);

        logViewHolder.personView.setContentDescription(context.getString(
            R.string.accessibility_protocol_person)
            + position);

        // The door line needs a non-empty cylinderName, a non-zero cylinderId and hideDetails off;
        // extra info is appended through doorFormat, so name "Main" with info "3" becomes "Main "
        // plus the formatted "3".
        if (entry.cylinderName != null
            && 0l != entry.cylinderId && !hideDetails && !entry.cylinderName.isEmpty()) {
            String doorDescInfo = entry.cylinderName;

            if (entry.doorAdditionalInfo != null && !entry.doorAdditionalInfo.isEmpty()) {
                doorDescInfo += " " + String.format(doorFormat, entry.doorAdditionalInfo);
            }

            logViewHolder.doorDescriptionView.setText(doorDescInfo);
            logViewHolder.doorDescriptionView.setVisibility(View.VISIBLE);

        } else {
            logViewHolder.doorDescriptionView.setVisibility(View.GONE);
        }

        // The construction name appears only for adapters built with type 2 and only when details
        // are not hidden; in every other case it is set to GONE, so recycled rows do not keep an
        // old name.
        if (null != entry.customerName
            && 2 == entryType && !hideDetails && !entry.customerName.isEmpty()) {
            logViewHolder.constructionNameView.setText(entry.customerName);
            logViewHolder.constructionNameView.setVisibility(View.VISIBLE);

        } else {
            logViewHolder.constructionNameView.setVisibility(View.GONE);
        }

        // Entries without a reader type, and those from the APP reader, never show a component
        // line.
        if (null != entry.readerType
            && !ReaderType.APP.equals(entry.readerType)) {
            StringBuffer componentTypeInfo = new StringBuffer();
            StringBuffer componentTypeLabel = new StringBuffer();

            // The label is the target name followed by the medium name in parentheses, for example
            // "Door A (Card1)"; with only a medium it starts with " (Card1)".
            if (null != entry.targetComponentName && 0 < entry.targetComponentName.length()) {
                componentTypeLabel.append(entry.targetComponentName);
            }

            if (null != entry.mediumName && 0 < entry.mediumName.length()) {
                componentTypeLabel.append(" (" + entry.mediumName + ")");
            }

            // The prefix is a localized card, cylinder or wall reader word plus a space; any other
            // reader type leaves it empty. typeFormat receives the prefix as its first argument
            // and the label as its second.
            if (0 < componentTypeLabel.length()) {

                if (ReaderType.CARD.equals(entry.readerType)) {
                    componentTypeInfo.insert(
                        0,
                        context.getString(R.string.protocol_card))
                        .append(" ");

                } else if (ReaderType.CYLINDER
                    .equals(entry.readerType)) {
                    componentTypeInfo.insert(0, context.getString(R.string.cylinder))
                        .append(" ");

                } else if (ReaderType.WALLREADER.equals(entry.readerType)) {
                    componentTypeInfo.insert(0, context.getString(R.string.wallreader))
                        .append(" ");
                }
                logViewHolder.componentTypeView.setText(String.format(
                    typeFormat,
                    componentTypeInfo.toString(),
                    componentTypeLabel.toString()));
                logViewHolder.componentTypeView.setVisibility(View.VISIBLE);

            } else {
                logViewHolder.componentTypeView.setVisibility(View.GONE);
            }

        } else {
            logViewHolder.componentTypeView.setVisibility(View.GONE);
        }

        // The medium id line is hidden on every bind, whatever the entry contains.
        logViewHolder.mediumIdView.setVisibility(View.GONE);

        // The dual date is shown only for a non-empty utcDate on a message that
        // AppUtils.isUnlockLogMessage accepts; the format string is chosen by reader type and
        // filled with cylinderDate and then utcDate.
        if (entry.utcDate != null
            && !entry.utcDate.isEmpty() && AppUtils.isUnlockLogMessage(context, entry.message)) {

            StringBuilder dateFormat = new StringBuilder();

            if (ReaderType.WALLREADER.equals(entry.readerType)) {
                dateFormat.append(context.getString(R.string.log_wallreader_date));
            } else {
                dateFormat.append(context.getString(R.string.log_cylinder_date));
            }

            logViewHolder.cylinderDateWithUtcView.setText(String.format(
                dateFormat.toString(),
                entry.cylinderDate,
                entry.utcDate));
            logViewHolder.cylinderDateWithUtcView.setVisibility(View.VISIBLE);

        } else {
            logViewHolder.cylinderDateWithUtcView.setVisibility(View.GONE);
        }

        // Each optional line is set to VISIBLE or GONE in both branches, because a recycled row
        // would otherwise keep the previous entry's visibility.
        if (entry.operatorName != null && !entry.operatorName.isEmpty()) {
            logViewHolder.personView.setText(entry.operatorName);
            logViewHolder.personView.setVisibility(View.VISIBLE);

        } else {
            logViewHolder.personView.setVisibility(View.GONE);
        }

        logViewHolder.eventView.setText(entry.message);
        // The text color comes from the entry and is set on every bind, so a recycled row never
        // keeps the previous entry's color.
        logViewHolder.eventView.setTextColor(entry.color);

        logViewHolder.localeDateView.setText(entry.localDate);

        return view;
    }
}
