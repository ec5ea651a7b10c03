package app.lorlemex.adapter;

import android.view.View;

import app.lorlemex.model.CardInfo;
import app.lorlemex.model.KeyRingListItem;
import app.ble.BitFlags;
import com.daldavex.lorlemex.activities.CardDetector;
import reader.ReaderType;

// Forwards a click on a maintenance item to the CardDetector activity
public final class CardDetectorClickListener implements View.OnClickListener
{
	public final MaintenanceListAdapter owner;
	public final KeyRingListItem item;

	public CardDetectorClickListener(MaintenanceListAdapter owner, KeyRingListItem item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View view)
	{
		// Items without card info or an address are ignored.
		CardInfo info = this.item.keyRingItem;
		if(info != null && info.address != null)
		{
			String id = info.address;
			String name = info.name;
			// Any type that does not match flag 1 is treated as a wallreader.
			ReaderType type = BitFlags.matches(1, info.type) ?
					ReaderType.CYLINDER :
					ReaderType.WALLREADER;
			((CardDetector) this.owner.listener).startProxySync(id, name, type);
		}
	}

}
