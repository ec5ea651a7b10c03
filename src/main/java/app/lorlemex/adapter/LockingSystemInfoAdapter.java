/*
 * Shows ListedItem rows in a RecyclerView through data binding. The diff callback given to the
 * constructor decides which rows changed when a new list is submitted. onCreateViewHolder inflates
 * the row layout and keeps its binding in the holder, and onBindViewHolder later hands that
 * binding the item for its position.
 */
package app.lorlemex.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import app.databinding.AuthKeyTextBindingImpl;
import data.ListedItem;

import com.daldavex.lorlemex.R;

public class LockingSystemInfoAdapter extends ListAdapter<ListedItem, LockingSystemViewHolder>
{
	/**
	 * A shared callback that keeps no state, which callers can pass to the constructor.
	 */
	public static final LockingSystemDiffCallback diffCallback = new LockingSystemDiffCallback();

	public LockingSystemInfoAdapter(DiffUtil.ItemCallback diffCallback) {
		super(diffCallback);
	}

	@Override
	public void onBindViewHolder(@NonNull LockingSystemViewHolder holder, int position)
	{
		ListedItem statusData = getItem(position);

		AuthKeyTextBindingImpl binding = holder.binding;
		binding.setStatusData(statusData);
		// Applies the binding at once instead of on the next frame, so a reused row never shows
		// the previous item's data.
		binding.executePendingBindings();
	}

	@Override
	public LockingSystemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// attachToParent is false because RecyclerView attaches the row itself.
		AuthKeyTextBindingImpl binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_locking_system_info_row, parent, false);

		LockingSystemViewHolder holder = new LockingSystemViewHolder(binding.getRoot());
		holder.binding = binding;
		return holder;
	}

}
