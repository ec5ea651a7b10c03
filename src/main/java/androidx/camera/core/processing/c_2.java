package androidx.camera.core.processing;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import app.dispatch.TaskDispatcher;
import app.lorlemex.model.AuthKeyItemDisplayData;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.UnlockBluetoothFragment;

import java.util.HashMap;

/**
 * Posted UI steps, chosen by kind: 6 shows a message, 7 switches the main screen to a fragment,
 * 8 opens the menu of a BLE component row.
 */
public final class c_2 implements Runnable {
    public final Object d;
    public final Object e;
    public final int f;
    public final Object g;

    public c_2(Object owner, Object value, int kind, Object extra) {
        this.d = owner;
        this.e = value;
        this.f = kind;
        this.g = extra;
    }

    @Override
    public final void run() {
        switch (this.f) {
            case 6:
                // For kind 6, g is the Context and e the text. A Toast must be made on a thread
                // with a Looper.
                Toast.makeText((Context) this.g, (String) this.e, Toast.LENGTH_LONG).show();
                return;
            // For kind 7, e is the fragment to show and g its tag.
            case 7:
                ((Lorlemex) this.d).showFragment((Fragment) this.e, (String) this.g, true);
                return;
            // Any kind other than 6 and 7 lands here, so d must be an UnlockBluetoothFragment, e
            // the row's view and g its item.
            default: {
                UnlockBluetoothFragment fragment = (UnlockBluetoothFragment) this.d;
                AuthKeyItemDisplayData item = (AuthKeyItemDisplayData) this.g;
                PopupMenu menu = new PopupMenu(fragment.requireContext(), (View) this.e);
                menu.inflate(R.menu.ble_component_menu);
                // Item clicks go to TaskDispatcher kind 8 with this fragment and item.
                menu.setOnMenuItemClickListener(new TaskDispatcher(8, fragment, item));
                // Kept by component address, so that a component that goes out of range closes its menu.
                if (fragment.hashMap == null) {
                    // The map is created on first use. A second menu for the same note replaces
                    // the map entry of the first.
                    fragment.hashMap = new HashMap();
                }
                fragment.hashMap.put(item.note, menu);
                menu.show();
            }
        }
    }
}
