/*
 * Shows ListedItem rows as represented accounts in a RecyclerView through data binding. The
 * constructor's diff callback compares old and new lists, onCreateViewHolder inflates the row and
 * stores its binding in the holder, and onBindViewHolder passes the item at each position to that
 * binding as its device info.
 */
package app.lorlemex.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import app.databinding.ReplaceDeviceStatusBinding;
import data.ListedItem;

import com.daldavex.lorlemex.R;

public class RepresentedAccountAdapter extends ListAdapter<ListedItem, RepresentedAccountViewHolder>
{
	/**
	 * A shared callback with no state; callers can pass it to the constructor.
	 */
	public static final RepresentedAccountDiffCallback diffCallback = new RepresentedAccountDiffCallback();

	public RepresentedAccountAdapter(DiffUtil.ItemCallback diffCallback) {
		super(diffCallback);
	}

	@Override
	public void onBindViewHolder(@NonNull RepresentedAccountViewHolder holder, int position)
	{
		ListedItem deviceInfo = getItem(position);

		ReplaceDeviceStatusBinding binding = holder.binding;
		// executePendingBindings applies the new item at once, so a recycled row does not briefly
		// show the previous one.
		binding.setDeviceInfo(deviceInfo);
		binding.executePendingBindings();
	}

	@Override
	public RepresentedAccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// false leaves attaching the row to RecyclerView, which places it itself.
		ReplaceDeviceStatusBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_represented_account_row, parent, false);

		RepresentedAccountViewHolder holder = new RepresentedAccountViewHolder(binding.getRoot());
		holder.binding = binding;
		return holder;
	}

}
