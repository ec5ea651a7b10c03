/*
 * Holds the data binding of a represented account row; it is null until onCreateViewHolder assigns
 * it after construction.
 */
package app.lorlemex.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ReplaceDeviceStatusBinding;

public final class RepresentedAccountViewHolder extends RecyclerView.ViewHolder
{
	public ReplaceDeviceStatusBinding binding;

	public RepresentedAccountViewHolder(@NonNull View itemView)
	{
		super(itemView);
	}

}
