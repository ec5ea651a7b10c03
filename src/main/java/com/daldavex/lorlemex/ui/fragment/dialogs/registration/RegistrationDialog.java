/*
 * Collects the pairing code for a locking system registration, either typed or from a scanner
 * result, and checks it against a fixed pattern before continuing. If encryption is on in
 * AppSettings and the caching service has not verified the PIN, the code goes to EnterPinDialog.
 * Otherwise the host activity starts pairing with the code directly. onAttach requires the host to
 * implement CryptoHandler2, and onPositiveClick also casts it to CardDetector and Lorlemex.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.EnterPinDialog;
import com.google.android.material.datepicker.d;

import callbacks.CryptoHandler2;

import java.util.Objects;

import jalnotor.AppSettings;
import pin.PinInputValidator;

public final class RegistrationDialog extends AbstractAlertDialog {

	public EditText pairingCodeField;

	public CryptoHandler2 cryptoHandler;

	//-----------------------------------------------------------------------------------------------------------------------
	// LifeCycle
	//-----------------------------------------------------------------------------------------------------------------------

	//ui-overrides
	@Override
	@NonNull
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		lorlemexCallback.setDialogClosed(false);

		LayoutInflater inflater = requireActivity().getLayoutInflater();
		View alertDialogView = inflater.inflate(R.layout.dialog_locking_system_registration, null);

		pairingCodeField = alertDialogView.findViewById(R.id.editText1);
		// Input is forced to upper case and capped at 24 characters, the longer of the two lengths
		// the regex in onPositiveClick accepts. For example, typed "ab12" becomes "AB12".
		pairingCodeField.setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(24)});
		pairingCodeField.setInputType(InputType.TYPE_CLASS_TEXT);

		// A code passed under the plain key PAIRING_CODE prefills the field. This key has no
		// prefix, unlike the key the other registration dialogs use.
		if (getArguments() != null) {
			if (getArguments().containsKey("PAIRING_CODE")) {
				pairingCodeField.setText(getArguments().getString("PAIRING_CODE"));
			}
		}

		Button qrCodeBtn = alertDialogView.findViewById(R.id.scan_qr_code);
		qrCodeBtn.setOnClickListener(new d(1, this));

		// The negative label depends on the IP setting: cancel when it is true, close otherwise.
		String negative = AppSettings.getInstance(getActivity()).getBoolean("IP") ? getString(R.string.dialog_btn_cancel) : getString(R.string.dialog_btn_close);
		String positive = getString(R.string.dialog_btn_register);

		return createAlertDialog(alertDialogView, negative, positive);
	}

	@Override
	public final void onNegativeClick(DialogInterface dialog) {
		dialog.dismiss();
	}

	@Override
	public final void onPositiveClick(DialogInterface dialog) {
		PinInputValidator validator = new PinInputValidator(getActivity(), pairingCodeField);
		// isValid starts as whether the field exists. The regex then accepts exactly 12 digits or
		// exactly 24 upper-case letters or digits: "123456789012" passes, while "12345678901"
		// fails. The error text is shown only when validationEnabled is set.
		boolean isValid = pairingCodeField != null;
		if (!validator.validationEnabled || isValid) {
			isValid &= pairingCodeField.getText().toString().matches("^([0-9]{12}|[A-Z0-9]{24})$");
			if (validator.validationEnabled && !isValid) {
				validator.showError(R.string.dialog_pairing_input_error);
			}
		}
		if (isValid) {
			final AppSettings settings = AppSettings.getInstance(getActivity());
			// EnterPinDialog is used, with the typed code, only when encryption is enabled and the
			// caching service reports the PIN as not verified.
			if (settings.getBoolean("LORLEMEX_ENCRYPTION") && !((CardDetector) cryptoHandler).cachingService.pinVerified) {
				DialogFragment fragment = EnterPinDialog.newInstance(4, pairingCodeField.getText().toString(), null, null, false);
				FragmentManager fm = getFragmentManager();
				Objects.requireNonNull(fm);
				fragment.show(fm, "EnterPinDialog");
			} else {
				((Lorlemex) cryptoHandler).startPairingWithCode(pairingCodeField.getText().toString());
			}
			// Dismissed only after a valid code, so an invalid entry leaves the dialog open for
			// correction.
			dialog.dismiss();
		}
	}



	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 4 is the scanner result. A scanned code goes through the same regex check
		// and PIN check as the positive button.
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {   //scannerCode
			if (data != null) {
				pairingCodeField.setText(data.getStringExtra("SCANNER_PAIRING_CODE"));
				onPositiveClick(getDialog());
			}
			// Dismissed for every successful scanner result, including one that carries no data.
			dismiss();
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------
	// LifeCycle
	//-----------------------------------------------------------------------------------------------------------------------

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof CryptoHandler2) {
			cryptoHandler = (CryptoHandler2) context;
		} else {
			throw new ClassCastException("Activity must implement ICryptoHandler");
		}
	}
}//class: RegistrationDialog
