/*
 * Turns a mixed list of group header rows and auth key rows into list views. A row counts as a key
 * row when its rowType matches flag 2; all other rows are drawn as headers. getView picks the
 * layout by row type, reuses recycled views through holder objects kept in the view tag, and
 * styles key rows from three flags fixed at construction plus the mutable compactMode. hasItem,
 * removeItem and updateItem find key rows by comparing a Bluetooth component's address with the
 * row's note field, so callers can keep the list in step with components they detect.
 */
package app.lorlemex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.lorlemex.model.AuthKeyListDisplayData;
import app.lorlemex.model.GroupHeader;
import app.ble.BitFlags;
import bluetooth.BluetoothComponent;

import com.daldavex.lorlemex.R;

/**
 * Items are stored untyped and cast to AuthKeyListDisplayData on every read, so only that type may
 * be added.
 */
public final class AuthKeyListAdapter extends ArrayAdapter
{
	public final Context context;
	public final boolean showDoorTypes;
	public final boolean showRssi;
	public final boolean showMenu;
	/**
	 * Read only when header rows are bound: it hides their empty-state line and indicator and
	 * skips their click listener, so a change shows only after rows are bound again.
	 */
	public boolean compactMode;

	public AuthKeyListAdapter(FragmentActivity context, boolean showDoorTypes, boolean showMenu, boolean showRssi)
	{
		super(context, R.layout.list_authkey);

		this.context = context;
		this.showDoorTypes = showDoorTypes;
		this.showMenu = showMenu;
		this.showRssi = showRssi;
	}

	/**
	 * Matches on the component address against the row's note; a null address never matches,
	 * so the result is false.
	 */
	public boolean hasItem(BluetoothComponent component)
	{
		boolean result = false;

		// The !result test ends the scan at the first matching row.
		for(int i = 0, count = this.getCount(); i < count && !result; i++)
		{
			AuthKeyListDisplayData item = (AuthKeyListDisplayData) this.getItem(i);
			// Header rows carry no key data and are skipped, so only key rows can match.
			if(item != null && item.authKeyDisplayData != null)
				if(component.address != null && component.address.equals(item.authKeyDisplayData.note))
					result = true;

		}

		return result;
	}

	/**
	 * Removes only the first matching row. Unlike hasItem, a null component address throws
	 * here.
	 */
	public void removeItem(BluetoothComponent component)
	{
		// The count is read once, so the break after a removal keeps the loop from running past
		// the list, which is one item shorter after remove.
		for(int i = 0, count = this.getCount(); i < count; i++)
		{
			AuthKeyListDisplayData item = (AuthKeyListDisplayData) this.getItem(i);
			if(item != null && item.authKeyDisplayData != null)
			{
				if(component.address.equals(item.authKeyDisplayData.note))
				{
					this.remove(item);
					this.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Rows are matched by address as in removeItem, and the matched row then holds the component's
	 * own displayData object instead of a copy.
	 */
	public void updateItem(BluetoothComponent component)
	{
		for(int i = 0, count = this.getCount(); i < count; i++)
		{
			AuthKeyListDisplayData item = (AuthKeyListDisplayData) this.getItem(i);
			if(item != null && item.authKeyDisplayData != null && component.address.equals(item.authKeyDisplayData.note))
			{
				item.authKeyDisplayData = component.displayData;
				if(this.showRssi)
				{
					// This writes the signal strength into the component's displayData object
					// itself, because the row now shares it; getView prints it from priority when
					// showRssi is on. Without showRssi, no refresh is requested, so the new data
					// shows on the next redraw.
					item.authKeyDisplayData.priority = component.rssi;
					this.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	// auth key rows (row type 2) use view type 1, all other rows view type 0
	@Override
	public int getItemViewType(int position)
	{
		AuthKeyListDisplayData authKeyData = (AuthKeyListDisplayData) this.getItem(position);
		return (authKeyData != null && BitFlags.matches(2, authKeyData.rowType)) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must cover both values returned by getItemViewType (0 and 1), so the list only hands
		// back a recycled view made for the same type.
		return 2;
	}

	@Override
	public boolean isEnabled(int position)
	{
		AuthKeyListDisplayData authKeyData = (AuthKeyListDisplayData) this.getItem(position);
		// Uses the same test as getItemViewType, so only key rows can be selected; header rows and
		// null items are disabled.
		return authKeyData != null && BitFlags.matches(2, authKeyData.rowType);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent)
	{
		int type = this.getItemViewType(position);
		if(type == 1)
		{
			AuthKeyListDisplayData displayData = (AuthKeyListDisplayData) this.getItem(position);
			// Revoked key rows get a separate placeholder layout, inflated without a parent and
			// with no holder, on every call.
			if(displayData != null && displayData.authKeyDisplayData.isRevoked)
				return ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_element_not_visible, null);

			AuthKeyViewHolder views;

			// A recycled type-1 view may be that placeholder, which lacks text_info, so a view
			// without it gets a full row layout instead of being reused.
			if(convertView == null || convertView.findViewById(R.id.text_info) == null)
			{
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_authkey, parent, false);

				views = new AuthKeyViewHolder();
				views.infoText = convertView.findViewById(R.id.text_info);
				views.additionalInfoText = convertView.findViewById(R.id.text_additional_info);
				views.iconType = convertView.findViewById(R.id.icon_type);
				views.iconKey = convertView.findViewById(R.id.icon_key);
				views.overflowButton = convertView.findViewById(R.id.ic_overflow);
				views.rssiText = convertView.findViewById(R.id.text_rssi);

				// The holder is the untagged tag; the key data is later stored under the
				// ble_identifier key, so the two tags don't overwrite each other.
				convertView.setTag(views);
			}
			else views = (AuthKeyViewHolder) convertView.getTag();

			// If the row has no key data, the view is returned with whatever it showed before.
			if(displayData != null && displayData.authKeyDisplayData != null)
			{
				boolean isUsable = displayData.authKeyDisplayData.authType.isSatisfied();

				long itemId;
				// Unlockable type flag 1 shows the door name and an optional second line; any
				// other value shows the area name with a fixed extra line.
				if(BitFlags.matches(1, displayData.authKeyDisplayData.unlockableType))
				{
					itemId = displayData.authKeyDisplayData.id;

					views.infoText.setText(displayData.authKeyDisplayData.doorName);

					String additionalInfo = displayData.authKeyDisplayData.doorAdditionalInfo;
					// A null or empty additional text hides the second line, so no blank line is
					// left.
					if(additionalInfo != null && !additionalInfo.isEmpty())
					{
						views.additionalInfoText.setText(displayData.authKeyDisplayData.doorAdditionalInfo);
						views.additionalInfoText.setVisibility(View.VISIBLE);
					}
					else views.additionalInfoText.setVisibility(View.GONE);
				}
				else
				{
					//display Area Name
					itemId = displayData.authKeyDisplayData.id;

					views.infoText.setText(displayData.authKeyDisplayData.areaName);
					views.additionalInfoText.setText(context.getString(R.string.area_extra_info));
				}

				// Each description joins a resource string with the item id; for example, id 42
				// gives the title string followed by 42.
				views.infoText.setContentDescription(context.getString(R.string.accessibility_title) + itemId);
				views.additionalInfoText.setContentDescription(context.getString(R.string.accessibility_description) + itemId);

				//warning icon
				if(!this.showDoorTypes && displayData.authKeyDisplayData.isSynchronized != null && displayData.authKeyDisplayData.lastUpdate > 0 && !displayData.authKeyDisplayData.isSynchronized) {
					convertView.setAlpha(0.38f);
					views.iconType.setImageResource(R.drawable.ic_warning);
					views.iconType.setContentDescription(context.getString(R.string.accessibility_icon) + itemId + context.getString(R.string.accessibility_icon_warning));
				}
				else if(isUsable || this.showDoorTypes)
				{
					// Alpha is reset to full because a recycled view may still carry the 0.38
					// dimming from an earlier row.
					convertView.setAlpha(1.0f);
					// Types 1 and 2 share the permanent icon, and type 6 sets no icon.
					if(BitFlags.matches(1, displayData.authKeyDisplayData.type) || BitFlags.matches(2, displayData.authKeyDisplayData.type))
						views.iconType.setImageResource(R.drawable.ic_permanent);
					else if(BitFlags.matches(3, displayData.authKeyDisplayData.type))
						views.iconType.setImageResource(R.drawable.ic_clock);
					else if(BitFlags.matches(4, displayData.authKeyDisplayData.type))
						views.iconType.setImageResource(R.drawable.ic_calendar);
					else if(BitFlags.matches(5, displayData.authKeyDisplayData.type))
						views.iconType.setImageResource(R.drawable.ic_gear);

					String typeName;
					// Converts the type code into a name for the spoken icon label; for example,
					// type 3 with id 42 gives the icon string followed by long_term_42. Any code
					// outside 1 to 6 reaches throw null, which raises a NullPointerException.
					switch(displayData.authKeyDisplayData.type)
					{
						case 1:
							typeName = "PERMANENT";
							break;
						case 2:
							typeName = "TEMPORARY_PERMANENT";
							break;
						case 3:
							typeName = "LONG_TERM";
							break;
						case 4:
							typeName = "ONE_DAY";
							break;
						case 5:
							typeName = "CUSTOM";
							break;
						case 6:
							typeName = "UNDEFINED";
							break;
						default:
							throw null;
					}

					views.iconType.setContentDescription(context.getString(R.string.accessibility_icon) + typeName.toLowerCase() + "_" + itemId);
				}
				else
				{
					// Keys that are not usable and are not in door-type mode are dimmed with a
					// warning icon, as in the unsynchronized case.
					convertView.setAlpha(0.38f);
					views.iconType.setImageResource(R.drawable.ic_warning);
					views.iconType.setContentDescription(context.getString(R.string.accessibility_icon) + itemId + context.getString(R.string.accessibility_icon_warning));
				}

				if(showDoorTypes)
				{
					// Status flag 2 is checked before flag 1, so a status matching both is drawn
					// as a wall reader; the maintenance icon is used only when the menu is shown
					// and the key is the default one.
					if(BitFlags.matches(2, displayData.authKeyDisplayData.status))
					{
						views.iconKey.setContentDescription(context.getString(R.string.accessibility_type) + context.getString(R.string.accessibility_type_wallreader) + "_" + itemId);

						if(showMenu && displayData.authKeyDisplayData.isDefault)
							views.iconKey.setImageResource(R.drawable.ic_wallreader_maintenance_task);
						else views.iconKey.setImageResource(R.drawable.ic_wallreader_bg);
					}
					else if(BitFlags.matches(1, displayData.authKeyDisplayData.status))
					{
						views.iconKey.setContentDescription(context.getString(R.string.accessibility_type) + context.getString(R.string.accessibility_type_cylinder) + "_" + itemId);

						if(showMenu && displayData.authKeyDisplayData.isDefault)
							views.iconKey.setImageResource(R.drawable.ic_cylinder_maintenance_task);
						else views.iconKey.setImageResource(R.drawable.ic_cylinder_bg);
					}
				}
				if(this.showRssi)
				{
					// priority holds the RSSI that updateItem copied in while showRssi is on.
					views.rssiText.setText(String.format(context.getString(R.string.calibrate_value), displayData.authKeyDisplayData.priority));
				}

				// INVISIBLE keeps the icon's space in the layout, while GONE removes it; for
				// example, showMenu on and showRssi off gives a hidden icon, a visible menu button
				// and no signal text.
				views.iconType.setVisibility((showMenu || showRssi) ? View.INVISIBLE : View.VISIBLE);
				views.overflowButton.setVisibility(showMenu ? View.VISIBLE : View.GONE);
				views.rssiText.setVisibility(showRssi ? View.VISIBLE : View.GONE);

				// This is true exactly when showMenu is set, since visibility was set one line
				// above.
				if(views.overflowButton.getVisibility() == View.VISIBLE)
				{
					// The button carries the row's key data under ble_identifier, and its listener
					// gets the parent and the position.
					views.overflowButton.setTag(R.id.ble_identifier, displayData.authKeyDisplayData);
					views.overflowButton.setOnClickListener(new MenuClickListener(parent, position));
					views.overflowButton.setContentDescription(context.getString(R.string.list_component_menu) + itemId);
				}

				convertView.setTag(R.id.ble_identifier, displayData.authKeyDisplayData);
				convertView.setContentDescription(context.getString(R.string.list_component_id) + itemId);
			}
		}
		else if(type == 0)
		{
			KeyRingHeaderViewHolder headerViews;

			// Only a null view needs inflating here: the placeholder is returned for type-1
			// positions only, so a recycled type-0 view is always a header.
			if(convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_header, parent, false);

				headerViews = new KeyRingHeaderViewHolder();
				headerViews.keyRingOwnerText = convertView.findViewById(R.id.text_key_ring_owner);
				headerViews.keysAmountText = convertView.findViewById(R.id.text_keys_amount);
				headerViews.factoryStateView = convertView.findViewById(R.id.factory_state);
				headerViews.ownerText = convertView.findViewById(R.id.owner);
				headerViews.emptyStateHeaderView = convertView.findViewById(R.id.empty_state_header);
				headerViews.warningText = convertView.findViewById(R.id.text_warning);
				headerViews.layout = convertView.findViewById(R.id.layout);
				headerViews.indicator = convertView.findViewById(R.id.indicator);

				convertView.setTag(headerViews);
			}
			else headerViews = (KeyRingHeaderViewHolder) convertView.getTag();

			AuthKeyListDisplayData listDisplayData = (AuthKeyListDisplayData) this.getItem(position);
			if(listDisplayData != null && listDisplayData.headerDisplayData != null)
			{
				GroupHeader headerDisplayData = listDisplayData.headerDisplayData;

				headerViews.keyRingOwnerText.setText(headerDisplayData.title);
				headerViews.keyRingOwnerText.setContentDescription(context.getString(R.string.header_info) + headerDisplayData.groupId);
				headerViews.keysAmountText.setText(String.valueOf(headerDisplayData.keyCount));
				headerViews.keysAmountText.setContentDescription(context.getString(R.string.accessibility_description) + headerDisplayData.groupId);

				// A deactivated group outranks an empty one; for example, a deactivated group with
				// 0 keys shows the deactivated text.
				if(compactMode || headerDisplayData.hidden)
					headerViews.emptyStateHeaderView.setVisibility(View.GONE);
				else
				{
					if(headerDisplayData.deactivated)
					{
						headerViews.warningText.setText(context.getString(R.string.deactivated_key_ring));
						headerViews.emptyStateHeaderView.setVisibility(View.VISIBLE);
					}
					else if(headerDisplayData.keyCount == 0)
					{
						headerViews.warningText.setText(context.getString(R.string.empty_key_ring));
						headerViews.emptyStateHeaderView.setVisibility(View.VISIBLE);
					}
					else headerViews.emptyStateHeaderView.setVisibility(View.GONE);
				}
				headerViews.emptyStateHeaderView.setContentDescription(context.getString(R.string.accessibility_title) + headerDisplayData.groupId);
				headerViews.indicator.setVisibility(compactMode ? View.INVISIBLE : View.VISIBLE);

				if(headerDisplayData.factoryState)
					headerViews.factoryStateView.setVisibility(View.VISIBLE);
				else headerViews.factoryStateView.setVisibility(View.GONE);
				headerViews.factoryStateView.setContentDescription(context.getString(R.string.header_info_sub) + headerDisplayData.groupId);

				// The owner line is always hidden in this adapter.
				headerViews.ownerText.setVisibility(View.GONE);

				// HeaderClickListener receives the adapter, the header data and its holder.
				if(!compactMode)
					headerViews.layout.setOnClickListener(new HeaderClickListener(this, headerDisplayData, headerViews));
			}
		}

		// For a header with no header data, the view is returned unbound, either freshly inflated
		// or as recycled.
		return convertView;
	}

}
