package ui.listener;

import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.ui.fragment.ProxyResultSimple;

/**
 * Maintenance rows of a card result: key ring update, removal and addition go to the hosting
 * ProxySyncResultActivity; a card has no other rows.
 */
public final class ProxyResultTasksCallback implements MaintenanceTasksCallback {

    /**
     * The fragment's listener has to be a ProxySyncResultActivity. Every forwarding method below
     * casts it and throws ClassCastException otherwise.
     */
    public final ProxyResultSimple fragment;

    public ProxyResultTasksCallback(ProxyResultSimple fragment) {
        this.fragment = fragment;
    }

    /**
     * Reset, the secondary action, PIN and hands-free do nothing for a card result.
     */
    @Override
    public void onReset() {
    }

    @Override
    public void onPrimaryAction() {
        ((ProxySyncResultActivity) fragment.listener).handlePrimaryAction();
    }

    @Override
    public void onSecondaryAction() {
    }

    @Override
    public void setBleEnabled(boolean enabled) {
        ((ProxySyncResultActivity) fragment.listener).handleBleEnabled(false);
    }

    @Override
    public void setPinEnabled(boolean enabled) {
    }

    @Override
    public void setHandsFreeEnabled(boolean enabled) {
    }

    @Override
    public void onHelp() {
        ((ProxySyncResultActivity) fragment.listener).onTaskB();
    }
}
