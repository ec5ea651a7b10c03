package com.daldavex.lorlemex.ui.fragment.dialogs.registration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.lorlemex.support.ServiceLauncher;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.InfoDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

/**
 * Offers a retry of pairing after a connection error, reusing the pairing code from the arguments.
 */
public final class RegistrationConnectionFailDialog extends AbstractAlertDialog {

	//-----------------------------------------------------------------------------------------------------------------------
	// LifeCycle
	//-----------------------------------------------------------------------------------------------------------------------

	//ui-overrides
	@Override
	@NonNull
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		lorlemexCallback.setDialogClosed(false);

		// Inflate layout view
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View alertDialogView = inflater.inflate(R.layout.dialog_text_view, null);

		AlertDialogHeader alertDialogHeader = alertDialogView.findViewById(R.id.header);
		alertDialogHeader.setTitle(getString(R.string.dialog_connection_error_title));

		TextView dialogMessage = alertDialogView.findViewById(R.id.message);
		dialogMessage.setText(getString(R.string.dialog_connection_error_txt));

		String negative = getString(R.string.dialog_btn_cancel);
		String positive = getString(R.string.dialog_btn_retry2);

		return createAlertDialog(alertDialogView, negative, positive);
	}

	@Override
	public final void onNegativeClick(DialogInterface dialog) {
		dialog.dismiss();
	}

	@Override
	public final void onPositiveClick(DialogInterface dialog) {

		// With no pairing code argument, an empty code is sent to the update service.
		Intent intent = new Intent(getActivity(), ServiceUpdate.class);
		Bundle bundle = getArguments();
		String pairingCode = "";
		if (bundle != null && bundle.containsKey("com.daldavex.lorlemex.PAIRING_CODE")) {
			pairingCode = bundle.getString("com.daldavex.lorlemex.PAIRING_CODE");
		}
		intent.putExtra("KEY_PAIRING_CODE", pairingCode);
		ServiceLauncher.launch(getContext(), intent);

		// The loading dialog is shown while the service does the pairing work.
		AbstractAlertDialog loadingPairingDialog = InfoDialog.newInstance(R.string.dialog_pairing_title, R.string.dialog_btn_cancel, R.layout.dialog_loading, -1);
		loadingPairingDialog.show(getFragmentManager(), "dialogPairingLoading");

		dialog.dismiss();
	}
}
