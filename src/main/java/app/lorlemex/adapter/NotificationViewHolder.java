/*
 * Holds the date, name and message TextViews of one notification row, looked up once from the
 * inflated item view, so NotificationAdapter can bind them without repeated findViewById calls.
 */
package app.lorlemex.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldavex.lorlemex.R;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {

    public final TextView dateView;

    public final TextView messageView;

    public final TextView nameView;

    public NotificationViewHolder(final View view) {
        super(view);

        this.dateView = (TextView) view.findViewById(R.id.date);
        this.nameView = (TextView) view.findViewById(R.id.name);
        this.messageView = (TextView) view.findViewById(R.id.message);
    }
}
