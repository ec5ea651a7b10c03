/*
 * Keeps the data binding of a locking system info row; the field stays null until
 * onCreateViewHolder assigns it after construction.
 */
package app.lorlemex.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.AuthKeyTextBindingImpl;

public final class LockingSystemViewHolder extends RecyclerView.ViewHolder
{
	public AuthKeyTextBindingImpl binding;

	public LockingSystemViewHolder(@NonNull View itemView) {
		super(itemView);
	}

}
