/*
 * Asks the user to confirm removing a card (type 1) or a cylinder (any other type). On confirm it
 * flags a REMOVE_COMPONENT maintenance run on the hosting ProxySyncResultActivity and starts that
 * run along the path the activity's state allows. The dialog cannot be cancelled, and the host
 * must implement CryptoHandler for the dialog-closed flag set on create and destroy.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.proxy.SyncProxyDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import callback.CryptoHandler;

import result.MaintenanceTask;

public final class RemoveComponentDialog extends AbstractAlertDialog {
	public CryptoHandler callback;

	@Override
	public final void onNegativeClick(DialogInterface dialog) {
		dialog.dismiss();
	}

	@Override
	public final void onPositiveClick(DialogInterface dialog) {
		// With any other host the positive click does nothing, and the dialog is not even
		// dismissed.
		if (getActivity() instanceof ProxySyncResultActivity) {
			ProxySyncResultActivity activity = (ProxySyncResultActivity) getActivity();
			activity.maintenanceMode = MaintenanceTask.REMOVE_COMPONENT;
			activity.removeRequested = true;
			// Mode and removeRequested are set before any of the three paths runs. A ready sync
			// unlocks over BLE, a not-ready one starts a proxy sync, and any other state shows
			// SyncProxyDialog with 3 when the lock type is supported and 4 otherwise.
			if (activity.isSyncReady()) {
				activity.unlockViaBle(activity.pairedDeviceId, activity.getFirstItemKey(), activity.component.readerType);
			} else if (activity.isNotReady()) {
				activity.startProxySync(activity.pairedDeviceId, activity.getFirstItemKey(), activity.component.readerType);
			} else {
				SyncProxyDialog.newInstance(activity.isLockTypeSupported() ? 3: 4).show(
						activity.getSupportFragmentManager(), "DIALOG_SHOWING");
			}
			dialog.dismiss();
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof CryptoHandler) {
			callback = (CryptoHandler) activity;
		} else {
			throw new ClassCastException("Activity must implement ICryptoHandler.");
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		callback.setDialogClosed(false);
		setCancelable(false);
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_remove_component, null);
		TextView text = rootView.findViewById(R.id.remove_component_text);
		TextView info = rootView.findViewById(R.id.remove_component_info);
		// Type 1 picks the card wording; every other value uses the cylinder text.
		if(getArguments().getInt("type") == 1) {
			text.setText(getString(R.string.proxy_remove_card_text));
			info.setText(String.format(getString(R.string.proxy_remove_component_card_info),
					getString(R.string.proxy_card)));
		} else {
			text.setText(getString(R.string.proxy_remove_cylinder_text));
			info.setText(String.format(getString(R.string.proxy_remove_component_info),
					getString(R.string.proxy_cylinder)));
		}
		AlertDialogHeader titleHeader = rootView.findViewById(R.id.titleHeader);
		titleHeader.setTitle(getArguments().getInt("type") == 1
				? getString(R.string.proxy_remove_component_dialog_info_title_card)
				: getString(R.string.proxy_remove_component_dialog_info_title_component));
		return createAlertDialog(rootView, getString(R.string.dialog_btn_cancel),
				getString(R.string.dialog_btn_remove));
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		callback.setDialogClosed(true);
	}
}
