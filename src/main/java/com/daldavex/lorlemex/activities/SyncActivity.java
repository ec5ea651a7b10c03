/*
 * Abstract base for card screens that holds the current CardResult, the pairing data and shared
 * checks and UI helpers. The readiness checks and showSnackbar read component directly, so it has
 * to be set before they run. The sync and service callbacks are fixed as no-ops, leaving
 * refreshContent as the one abstract hook for subclasses.
 */
package com.daldavex.lorlemex.activities;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import result.CardResult;
import result.CardState;
import result.MaintenanceTask;

import com.daldavex.lorlemex.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.Optional;

import reader.ReaderType;

import sync.SyncEventListener;
import sync.SyncStatusListener;

import app.lorlemex.web.ButtonClickListener;

public abstract class SyncActivity extends CardDetector implements SyncEventListener, SyncStatusListener {

    public CardResult component;
    public MaintenanceTask maintenanceMode = MaintenanceTask.NO_MAINTENANCE;

    public boolean syncPending;
    public String pairedDeviceId;
    public Long syncTimestamp;

    /**
     * True only for a paired device whose component is synced; once pairedDeviceId is set,
     * component must not be null or this throws.
     */
    public final boolean isSyncReady() {
        return pairedDeviceId != null && component.synced;
    }

    /**
     * The negation of synced, still requiring a paired device; with no pairing, both this and
     * isSyncReady return false.
     */
    public final boolean isNotReady() {
        return pairedDeviceId != null && !component.synced;
    }


    /**
     * Null-safe: a missing component gives false. Only the WALLREADER and CYLINDER reader types
     * pass.
     */
    public final boolean isLockTypeSupported() {
        return component != null && (ReaderType.WALLREADER.equals(component.readerType)
                || ReaderType.CYLINDER.equals(component.readerType));
    }

    public final boolean isWallReader() {
        return component != null && ReaderType.WALLREADER.equals(component.readerType);
    }

    /**
     * Does nothing when no fragment has that tag.
     */
    public final void dismissDialogByTag(String tag) {
        var dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        Optional.ofNullable(dialog)
                .ifPresent(DialogFragment::dismiss);
    }

    /**
     * The snackbar is skipped for the factory, foreign and foreign-with-maintenance states, but
     * the proxy-sync dialog is dismissed in every case.
     */
    public final void showSnackbar(String message) {
        if (!CardState.FACTORY_STATE.equals(component.state) && !CardState.FOREIGN_WITH_MAINTENANCE.equals(component.state)
                && !CardState.FOREIGN.equals(component.state)) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.main), message, Snackbar.LENGTH_LONG);
            snackbar.setAction(getString(R.string.dialog_btn_ok2), new ButtonClickListener(0, snackbar));
            snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.accentColor));
            View sbView = snackbar.getView();

            sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.headerColor));
            var textView = sbView.findViewById(R.id.snackbar_text);
            // The text view lookup may return null, in which case only the background colour is
            // applied; otherwise up to ten lines of the message are shown.
            Optional.ofNullable(textView).ifPresent(txtView -> {
                ((TextView) txtView).setTextColor(ContextCompat.getColor(this, R.color.headerText));
                ((TextView) txtView).setMaxLines(10);
                ((TextView) txtView).setTextColor(ContextCompat.getColor(this, R.color.headerText));
            });

            sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.headerColor));
            snackbar.show();
        }
        dismissDialogByTag("dialogProxySync");
    }

    @Override
    public final void onServiceReady() {

    }

    @Override
    public final void onServiceStopped() {

    }

    @Override
    public final void onLorlemexReady() {

    }

    @Override
    public final void onUnlockCancelled() {

    }

    public abstract void refreshContent();

    /**
     * Returns the door name of the first entry, or null when entries is null or empty.
     */
    public final String getFirstItemKey() {
        if (component.entries != null && component.entries.size() > 0) {
            return component.entries.get(0).doorName;
        }
        return null;
    }
}
