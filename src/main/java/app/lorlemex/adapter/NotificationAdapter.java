package app.lorlemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.NotificationFragment;

import app.lorlemex.model.CylinderKeyData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adapter für die Benachrichtigungen.
 */
public final class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context.
     */
    public final Context context;

    /**
     * Ort an dem der Adapter verwendet wird.
     */
    public final NotificationFragment fragment;

    /**
     * Gibt die aktuelle Anzahl der Ergebnise an.
     */
    public int itemCount;

    /**
     * Erstes Element welches in der View beinhaltet ist.
     */
    public int firstVisiblePosition;

    /**
     * Daten des Adapters.
     */
    public ArrayList items;

    /**
     * Gibt an ob gerade ein Ladevorgang läuft.
     */
    public boolean loadingMore;

    /**
     * Gibt an, ob die Namen versteckt werden oder nicht.
     */
    public final boolean hideNames;

    /**
     * Konstruktor.
     * 
     * @param content Inhalt des Adapters.
     * @param recyclerView RecyclerView, in dem angezeigt wird.
     * @param notificationFragment Ort an ddem der Adapter verwendet wird.
     * @param names angabe zur sichtbarkeit der Namen.
     * @param ctx Context.
     */
    public NotificationAdapter(final ArrayList content, final RecyclerView recyclerView,
        final NotificationFragment notificationFragment, final boolean names, final Context ctx) {

        this.items = content;
        this.fragment = notificationFragment;
        this.hideNames = names;
        this.context = ctx;

        // The RecyclerView must use a LinearLayoutManager, or this cast throws.
        final LinearLayoutManager linearLayoutManager =
            (LinearLayoutManager) recyclerView.getLayoutManager();

        // Registers the scroll listener that drives loading further pages into this adapter.
        recyclerView.addOnScrollListener(new NotificationScrollListener(this, linearLayoutManager));
    }

    /**
     * Gibt die Anzahl der Ergebnise zurück.
     * 
     * @return int Anzahl der Eintraege im Adapter
     */
    @Override
    public final int getItemCount() {

        // A null list is treated as empty.
        if (items == null) {
            return 0;
        }

        return this.items.size();
    }

    /**
     * Setzt die Daten der Benachrichtigung auf den ViewHolder.
     * 
     * @param viewHolder Der ViewHolder.
     * @param arrayPosition Position.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
        final int arrayPosition) {
        // Only NotificationViewHolder rows are bound; onCreateViewHolder creates no other kind.
        if (viewHolder instanceof NotificationViewHolder) {

            final CylinderKeyData account = (CylinderKeyData) items.get(arrayPosition);
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) viewHolder;

            // Die Views
            TextView message = notificationViewHolder.messageView;
            TextView date = notificationViewHolder.dateView;
            TextView name = notificationViewHolder.nameView;

            // Die Daten
            long accountDate = account.synchronizedOnTimestamp;
            // The creation timestamp serves only as the id in the content descriptions below.
            long cylinderKeyId = account.createdOnTimestamp;

            // A new formatter is created per bind, so no SimpleDateFormat instance is shared
            // between rows.
            SimpleDateFormat dateFormat =
                new SimpleDateFormat(
                    "dd.MM.yyyy HH:mm:ss",
                    Locale.getDefault());
            // The synchronization time is shown in the device's default time zone.
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTimeInMillis(accountDate);

            date.setText(dateFormat.format(calendar.getTime()));

            date.setContentDescription(context.getString(
                R.string.accessibility_notification_date)
                + cylinderKeyId + "_" + arrayPosition);

            // checken ob der Name anzuzeigen ist
            if (hideNames) {
                // The name is still set below even when hidden, so showing it again needs no
                // rebind.
                name.setVisibility(View.GONE);
            } else {
                name.setVisibility(View.VISIBLE);
            }

            name.setText(account.customerName);
            name.setContentDescription(context.getString(
                R.string.accessibility_notification_name)
                + cylinderKeyId + "_" + arrayPosition);

            message.setText(account.cylinderNumber);

            message.setContentDescription(context.getString(
                R.string.accessibility_notification_message)
                + cylinderKeyId + "_" + arrayPosition);
        }
    }

    /** Erstellt einen ViewHolder für eine Benachrichtigung. */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Notification für den Adapter erstellen
        View notificationItemView =
            LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_notification_item,
                parent,
                false);

        // Notification-ViewHolder erstellen
        NotificationViewHolder notificationViewHolder = new NotificationViewHolder(
            notificationItemView);
        return notificationViewHolder;
    }
}
