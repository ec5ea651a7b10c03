package app.lorlemex.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import data.ListedItem;

//Callback for calculating the diff between two non-null items in a list
public final class RepresentedAccountDiffCallback extends DiffUtil.ItemCallback< ListedItem >
{
	// Called to check whether two objects represent the same item
	@Override
	public boolean areItemsTheSame(@NonNull final ListedItem oldItem, @NonNull final ListedItem newItem)
	{
		// Identity is decided by the locking system name alone, which must not be null.
		return oldItem.lockingSystemName.equals(newItem.lockingSystemName);
	}

	// Called to check whether two items have the same data
	@Override
	public boolean areContentsTheSame(@NonNull final ListedItem oldItem, @NonNull final ListedItem newItem)
	{
		// Relies on ListedItem.equals to compare the content.
		return oldItem.equals(newItem);
	}

}
