/*
 * Shows a title-only progress dialog while a cylinder label is checked. It has no button labels
 * and empty click handlers, it cannot be cancelled, and nothing in this class dismisses it. The
 * host must implement CryptoHandler, whose dialog-closed flag is set to false on create and to
 * true on destroy.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import callback.CryptoHandler;

public final class CheckComponentLabelDialogProgress extends AbstractAlertDialog {
	public CryptoHandler callback;

	@Override
	public final void onNegativeClick(DialogInterface dialog) {}

	@Override
	public final void onPositiveClick(DialogInterface dialog) {}

	@Override
	public final void onAttach(Activity activity) {
		// Uses the Activity variant of onAttach, not the Context variant the add dialog uses.
		super.onAttach(activity);
		if (activity instanceof CryptoHandler) {
			callback = (CryptoHandler) activity;
		} else {
			throw new ClassCastException("Activity must implement ICryptoHandler");
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		callback.setDialogClosed(false);
		setCancelable(false);
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_check_label, null);
		AlertDialogHeader titleHeader = rootView.findViewById(R.id.titleHeader);
		titleHeader.setTitle(getString(R.string.proxy_check_component_label_title));
		return createAlertDialog(rootView, null, null);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		callback.setDialogClosed(true);
	}
}
