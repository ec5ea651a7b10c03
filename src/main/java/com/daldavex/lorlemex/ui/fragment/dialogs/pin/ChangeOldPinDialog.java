/*
 * Collects the old PIN, a new PIN and its repetition in one dialog. When all of them pass
 * validation, it hands the old and new PIN to the shared SecurityFragment through changePin. The
 * hosting activity must implement CryptoHandler. onCreateDialog marks a dialog as open on it,
 * makes the fragment non-cancelable, and wires a validator on the new-PIN field that feeds the
 * strength widget. The "state" argument (PIN_CHANGE or PIN_OLD_WRONG) decides whether
 * onPositiveClick flags the old-PIN field with an error.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.pin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.SecurityFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;
import com.daldavex.lorlemex.widgets.PinStrengthWidget;


import callback.CryptoHandler;

import app.ble.BitFlags;

import pin.PinInputValidator;

public final class ChangeOldPinDialog extends AbstractAlertDialog
{
   /**
    * Numeric code of the PIN_OLD_WRONG state, compared with the state parsed in onPositiveClick.
    */
   private static final short OLD_PIN_WRONG = 0x02;
   /**
    * Static, so it is shared by every instance, and it is the only target changePin is sent to.
    */
   public static SecurityFragment securityFragment;
   public EditText oldPinField;
   public EditText newPinField;
   public EditText retryPinField;
   public PinInputValidator pinValidator;
   public PinStrengthWidget pinStrength;
   public CryptoHandler cryptoHandler;

   @Override
   public final void onAttach(@NonNull Activity activity)
   {
      super.onAttach(activity);

      if (!(activity instanceof CryptoHandler))
      {
         throw new ClassCastException("Activity must implement ICryptoHandler");
      }
      this.cryptoHandler = (CryptoHandler) activity;
   }

   @Override
   public final Dialog onCreateDialog(@Nullable final Bundle savedInstanceState)
   {
      this.cryptoHandler.setDialogClosed(false);

      this.setCancelable(false);

      final LayoutInflater inflater = this.getActivity().getLayoutInflater();

      @SuppressLint("InflateParams")
      final View dialogView = inflater.inflate(R.layout.dialog_encryption_change, null);

      this.pinStrength = (PinStrengthWidget) dialogView.findViewById(R.id.pin_strength);

      this.oldPinField = (EditText) dialogView.findViewById(R.id.oldPin);
      this.newPinField = (EditText) dialogView.findViewById(R.id.newPin);
      this.retryPinField = (EditText) dialogView.findViewById(R.id.retryPin);

      // Kept in a field because it also drives the strength widget while the new PIN is typed. The
      // old-PIN and retry validators are built fresh on each click.
      this.pinValidator = new PinInputValidator(
              this.getActivity(),
              this.newPinField,
              this.pinStrength::updateStrength);

      final AlertDialogHeader titleHeader = (AlertDialogHeader) dialogView.findViewById(R.id.titleHeader);
      titleHeader.setTitle(getString(R.string.dialog_pin));

      final Dialog alertDialog = createAlertDialog(
              dialogView, getString(R.string.dialog_btn_cancel), getString(R.string.dialog_btn_ok));
      alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

      return alertDialog;
   }

   @Override
   public final void onPositiveClick(final DialogInterface dialog)
   {
      final PinInputValidator pinOldValidaor = new PinInputValidator(this.getActivity(), this.oldPinField);
      PinInputValidator pinRetryValidator = new PinInputValidator(this.getActivity(), this.retryPinField);

      final int pinState;
      // Maps the state name to a code: PIN_CHANGE gives 1 and PIN_OLD_WRONG gives 2. A missing
      // name throws NullPointerException and any other name throws IllegalArgumentException.
      final String head = (String) getArguments().get("state");
      if (head == null) throw new NullPointerException("Name is null");
      if (head.equals("PIN_CHANGE"))
      {
         pinState = 0x01;
      }
      else
      {
         if (!head.equals("PIN_OLD_WRONG"))
         {
            throw new IllegalArgumentException("No enum constant com.daldavex.lorlemex.ui.fragment.dialogs.pin.ChangeOldPinDialog.DialogState." + head);
         }
         pinState = 0x02;
      }

      if (BitFlags.equal(OLD_PIN_WRONG, pinState))
      {
         // Set before the validators run, on every OK press while the state is PIN_OLD_WRONG.
         this.oldPinField.setError(this.getString(R.string.dialog_encryption_text_error));
      }

      // && short-circuits, so validators after the first failing one are not run. The last check
      // compares the retry field with the current new-PIN text. The dialog stays open unless all
      // four pass.
      if (pinOldValidaor.validatePin() &&
              this.pinValidator.validatePin() &&
              pinRetryValidator.validatePin() &&
              pinRetryValidator.validatePinConfirmation(this.newPinField.getText().toString()))
      {
         securityFragment.changePin(this.oldPinField.getText().toString(), this.newPinField.getText().toString());
         dialog.dismiss();
      }
   }

   @Override
   public final void onNegativeClick(final DialogInterface dialog)
   {
      dialog.dismiss();
   }
}
