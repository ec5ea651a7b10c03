/*
 * Handles a tap on a row in the update fragment's component list: it looks up the clicked item and
 * asks the fragment's Bluetooth listener, cast to CardDetector, to unlock using the item's note as
 * the component id.
 */
package ui.receiver;

import android.view.View;
import android.widget.AdapterView;

import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.ui.fragment.killswitch.ForcedUpdateFragment;

import app.lorlemex.model.AuthKeyListDisplayData;

import listeners.BluetoothActionListener;

public final class ComponentClickListener implements AdapterView.OnItemClickListener {

    public final ForcedUpdateFragment fragment;

    public ComponentClickListener(ForcedUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ForcedUpdateFragment fragment = this.fragment;
        AuthKeyListDisplayData item = (AuthKeyListDisplayData)fragment.componentAdapter.getItem(position);
        // A null item is ignored; for the unlock call the listener must be a CardDetector, and
        // false is passed as the second argument.
        if(item != null) {
            BluetoothActionListener listener = fragment.bluetoothListener;
            String componentId = item.authKeyDisplayData.note;
            ((CardDetector)listener).unlockComponent(componentId, false);
        }
    }
}
