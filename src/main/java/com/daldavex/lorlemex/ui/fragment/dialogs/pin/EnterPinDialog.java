/*
 * Asks for the PIN and, once it passes PinInputValidator, starts a PinCheckTask with the entered
 * text and dismisses. newInstance packs the caller's context into the arguments: one of five
 * states stored by name, the permanent-opening flag, and the pairing code, Bluetooth component and
 * PBKDF key when they are given. getDialogState turns the stored name back into a code from 1 to
 * 5, or 0 without one. onCreateDialog uses that code to pick the title, the prompt and an extra
 * info line.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.pin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import message.RequestMessage;

import pin.PbkdfKey;

import pin.PinInputValidator;

import tasks.PinCheckTask;

import jalnotor.AppSettings;

public final class EnterPinDialog extends AbstractAlertDialog
{
   /**
    * Bundle keys written by newInstance; only DIALOG_STATE is read back in this class.
    */
   private static final String PERMANENT_OPENING = "com.daldavex.lorlemex.PERMANENT_OPENING";
   private static final String DIALOG_STATE = "com.daldavex.lorlemex.DIALOG_STATE";
   private static final String PAIRING_CODE = "com.daldavex.lorlemex.PAIRING_CODE";
   private static final String BLUETOOTH_COMPONENT = "com.daldavex.lorlemex.BLUETOOTH_COMPONENT";
   private static final String PBKDF = "com.daldavex.lorlemex.PBKDF";
   public EditText pinField;

   @Override
   public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
   {
      // Marks a dialog as open on the callback inherited from the base class, before the view is
      // built.
      this.lorlemexCallback.setDialogClosed(false);

      final LayoutInflater inflater = this.requireActivity().getLayoutInflater();
      @SuppressLint("InflateParams") final View v = inflater.inflate(R.layout.dialog_enter_pin, null);

      this.pinField = v.findViewById(R.id.editText);

      final int pinDialogState = this.getDialogState();

      // State 3 (IS_CHECK_AND_THEN_PIN) reveals the already-registered info line.
      if (3 == pinDialogState)
      {
         final TextView info = v.findViewById(R.id.info);
         info.setText(R.string.enter_pin_already_registered_info);
         info.setVisibility(View.VISIBLE);
      }

      final AlertDialogHeader header = v.findViewById(R.id.titleHeader);
      final TextView editTextTitle = v.findViewById(R.id.editTextTitle);
      // State 2 (IS_PAIRING_AND_THEN_RETRY) shows the failed-check title and a retry prompt. Every
      // other state, including 0 when there are no arguments, gets the plain PIN title and prompt.
      if (2 == pinDialogState)
      {
         header.setTitle(this.getString(R.string.dialog_pin_check_fail_title));
         editTextTitle.setText(this.getString(R.string.dialog_encryption_retry_text));
      }
      else
      {
         header.setTitle(this.getString(R.string.menu_pin));
         editTextTitle.setText(this.getString(R.string.dialog_encryption_text));
      }

      final String negativeBtnText;
      // With the "IP" setting true the negative button reads Cancel, otherwise Close; both only
      // dismiss the dialog.
      if (AppSettings.getInstance(this.getActivity()).getBoolean("IP"))
      {
         negativeBtnText = this.getString(R.string.dialog_btn_cancel);
      }
      else
      {
         negativeBtnText = this.getString(R.string.dialog_btn_close);
      }

      return createAlertDialog(v, negativeBtnText, this.getString(R.string.dialog_btn_ok));
   }

   @Override
   public final void onNegativeClick(final DialogInterface dialog)
   {
      dialog.dismiss();
   }

   @Override
   public final void onPositiveClick(final DialogInterface dialog)
   {
      final FragmentActivity activity = this.getActivity();

      // Without an attached activity, the PIN is treated like an invalid one: the field is cleared
      // and the error is set.
      if (activity != null)
      {
         final PinInputValidator pinValidator = new PinInputValidator(this.getActivity(), this.pinField);

         if (pinValidator.validatePin())
         {
            // The PIN is passed as the first of three parameters, with the other two null. The
            // dialog dismisses right after starting the task, without waiting for its result.
            new PinCheckTask(this, activity).execute(this.pinField.getText().toString(), null, null);

            this.dismiss();

            return;
         }
      }

      // Clearing the field means a rejected PIN must be retyped in full.
      this.pinField.setText("");
      this.pinField.setError(this.getString(R.string.dialog_validate_pin));
   }

   /**
    * Maps the state code to a name: 1 IS_ONLY_PIN, 2 IS_PAIRING_AND_THEN_RETRY, 3
    * IS_CHECK_AND_THEN_PIN, 4 IS_PIN_AND_THEN_CHECK, 5 IS_ONLY_PIN_BLE. Any other code hits throw
    * null, a NullPointerException. A null pairing code, component or request leaves its key
    * absent. The PBKDF key is stored as a Serializable only when the request carries settings.
    */
   public static EnterPinDialog newInstance(final int enterPinDialogState,
         final String pairingCode,
         final String bluetoothComponent,
         final RequestMessage request,
         final boolean permanentOpening)
   {
      final EnterPinDialog frag = new EnterPinDialog();
      final Bundle args = new Bundle();

      final String state;
      switch (enterPinDialogState)
      {
         case 1:
            state = "IS_ONLY_PIN";
            break;

         case 2:
            state = "IS_PAIRING_AND_THEN_RETRY";
            break;

         case 3:
            state = "IS_CHECK_AND_THEN_PIN";
            break;

         case 4:
            state = "IS_PIN_AND_THEN_CHECK";
            break;

         case 5:
            state = "IS_ONLY_PIN_BLE";
            break;

         default:
            throw null;
      }

      args.putString(DIALOG_STATE, state);
      args.putBoolean(PERMANENT_OPENING, permanentOpening);

      if (pairingCode != null)
      {
         args.putString(PAIRING_CODE, pairingCode);
      }

      if (bluetoothComponent != null)
      {
         args.putString(BLUETOOTH_COMPONENT, bluetoothComponent);
      }

      if (request != null)
      {
         final PbkdfKey pbkdfKey = request.settings;
         if (pbkdfKey != null)
         {
            args.putSerializable(PBKDF, pbkdfKey);
         }
      }

      frag.setArguments(args);

      return frag;
   }

   /**
    * Reverses the naming in newInstance. It returns 0 when there are no arguments or no state key,
    * throws NullPointerException for a null name, and throws IllegalArgumentException for an
    * unknown one.
    */
   public final int getDialogState()
   {
      final Bundle args = this.getArguments();

      if (args != null && args.containsKey(DIALOG_STATE))
      {
         final String dialogState = args.getString(DIALOG_STATE);
         if (dialogState == null) throw new NullPointerException("Name is null");
         final int code;
         if (dialogState.equals("IS_ONLY_PIN"))
         {
            code = 1;
         }
         else if (dialogState.equals("IS_PAIRING_AND_THEN_RETRY"))
         {
            code = 2;
         }
         else if (dialogState.equals("IS_CHECK_AND_THEN_PIN"))
         {
            code = 3;
         }
         else if (dialogState.equals("IS_PIN_AND_THEN_CHECK"))
         {
            code = 4;
         }
         else
         {
            if (!dialogState.equals("IS_ONLY_PIN_BLE"))
            {
               throw new IllegalArgumentException("No enum constant com.daldavex.lorlemex.ui.fragment.dialogs.pin.EnterPinDialog.EnterPinDialogStates." + dialogState);
            }
            code = 5;
         }

         return code;
      }

      return 0;
   }
}
