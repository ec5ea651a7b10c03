/*
 * Drives PIN setup, change and reset as a chain of single-field dialogs. Each step shows one
 * prompt and, on OK, opens the next step as a fresh instance before dismissing itself. The step is
 * a name stored under "dialogState" by newInstance and turned back into one of seven codes by
 * getDialogState. onCreateDialog uses that code for the prompt, title and strength widget, and
 * onPositiveClick uses it for the transition. Repeat steps compare their input with the "pin"
 * argument from the previous step, while the old PIN travels under "oldPin". Results go to the
 * static securityFragment: changePin after a change, verifyPin after first setup or reset.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.pin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.SecurityFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;
import com.daldavex.lorlemex.widgets.PinStrengthWidget;

import callback.CryptoHandler;

import app.ble.BitFlags;

import pin.PinInputValidator;

import callbacks.ComponentCallback;

import jalnotor.AppSettings;

public final class ChangePinDialog extends AbstractAlertDialog
{
   /**
    * Step codes run from 1 to 7, and the switches below match on code minus one. For example,
    * PIN_RETRY is 4, so case 3 handles it.
    */
   private static final short PIN_NOT_AVAILABLE = 0x01;
   private static final short PIN_OLD = 0x02;
   private static final short PIN_NEW = 0x03;
   private static final short PIN_RETRY = 0x04;
   private static final short PIN_NOT_AVAILABLE_RETRY = 0x05;
   private static final short PIN_RESETTED = 0x06;
   private static final short PIN_RESETTED_RETRY = 0x07;
   /**
    * Static and overwritten by every newInstance call, so all open steps share the fragment passed
    * to the latest call.
    */
   public static SecurityFragment securityFragment;
   public EditText pinField;
   public PinStrengthWidget pinStrength;
   public CryptoHandler cryptoHandler;
   /**
    * Rebuilt in every onCreateDialog on the current pinField. onPositiveClick toggles
    * validationEnabled per step.
    */
   public PinInputValidator pinValidator;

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
      this.setCancelable(false);
      // Tells the host that a dialog is open. The host must implement CryptoHandler, or onAttach
      // throws ClassCastException.
      this.cryptoHandler.setDialogClosed(false);

      final LayoutInflater inflater = this.getActivity().getLayoutInflater();

      @SuppressLint("InflateParams")
      final View view = inflater.inflate(R.layout.dialog_encryption, null);

      this.pinStrength = (PinStrengthWidget) view.findViewById(R.id.pin_strength);

      final TextView description = (TextView) view.findViewById(R.id.description);

      // the switch works on the zero-based position of the dialog state
      switch (BitFlags.ordinal(getDialogState()))
      {
         // The strength widget is shown only in steps that ask for a fresh PIN: first setup, new
         // PIN and after reset. The old-PIN and repeat steps leave it as the layout defines it.
         case PIN_NOT_AVAILABLE - 1:
            description.setText(this.getString(R.string.dialog_pin_text_new));
            this.pinStrength.setVisibility(View.VISIBLE);
            break;

         case PIN_NEW - 1:
            description.setText(this.getString(R.string.dialog_pin_text_new));
            this.pinStrength.setVisibility(View.VISIBLE);
            break;

         case PIN_OLD - 1:
            description.setText(this.getString(R.string.dialog_pin_text_old));
            break;

         // After a reset, an extra explanation line is revealed above the new-PIN prompt.
         case PIN_RESETTED - 1:
            final TextView descriptionMore = (TextView) view.findViewById(R.id.description_more);
            descriptionMore.setText(this.getString(R.string.pin_reset_dialog_text));
            descriptionMore.setVisibility(View.VISIBLE);
            description.setText(this.getString(R.string.dialog_pin_text_new));
            this.pinStrength.setVisibility(View.VISIBLE);
            break;

         // All three repeat steps share one prompt asking for the new PIN again.
         case PIN_RESETTED_RETRY - 1:
            description.setText(this.getString(R.string.dialog_pin_text_new_retry));
            break;

         case PIN_RETRY - 1:
            description.setText(this.getString(R.string.dialog_pin_text_new_retry));
            break;

         case PIN_NOT_AVAILABLE_RETRY - 1:
            description.setText(this.getString(R.string.dialog_pin_text_new_retry));
            break;

         // Any state outside the seven handled above fails here instead of showing an empty
         // prompt.
         default:
            throw new IllegalStateException("Wrong dialog state!" + android.support.v4.media.a_2.B(getDialogState()));
      }
      this.pinField = (EditText) view.findViewById(R.id.editText);

      final int stringId;
      // First-setup steps (1 and 5) use the new-PIN title, reset steps (6 and 7) the check-error
      // title, and old, new and repeat (2 to 4) the generic PIN title.
      if (this.getDialogState() == PIN_NOT_AVAILABLE || this.getDialogState() == PIN_NOT_AVAILABLE_RETRY)
      {
         stringId = R.string.dialog_pin_new;
      }
      else if (this.getDialogState() == PIN_RESETTED || this.getDialogState() == PIN_RESETTED_RETRY)
      {
         stringId = R.string.pin_check_error_title;
      }
      else
      {
         stringId = R.string.dialog_pin;
      }
      final AlertDialogHeader header = (AlertDialogHeader) view.findViewById(R.id.titleHeader);
      header.setTitle(this.getString(stringId));

      this.pinValidator = new PinInputValidator(
              this.getActivity(), this.pinField, new ComponentCallback(3, this));

      final String negativeButtonText = this.getString(R.string.dialog_btn_cancel);
      final String positiveButtonText = this.getString(R.string.dialog_btn_ok);

      return createAlertDialog(view, negativeButtonText, positiveButtonText);
   }

   @Override
   public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event)
   {
      // Back reapplies the saved encryption setting, as Cancel does, then lets the base class
      // handle the key.
      if (keyCode == KeyEvent.KEYCODE_BACK)
         this.updateSecurityState(false);

      return super.onKey(dialog, keyCode, event);
   }

   @Override
   public final void onPositiveClick(final DialogInterface dialog)
   {
      final int state = BitFlags.ordinal(this.getDialogState());

      // Fallback for steps created without a "pin" argument; confirmation then compares against an
      // empty string.
      String pin = "";
      switch (state)
      {
         // First setup: a valid PIN opens the repeat step with that PIN stored as "pin". This
         // dialog stays open until the PIN passes.
         case PIN_NOT_AVAILABLE - 1:
            if (this.pinValidator.validatePin())
            {
               final DialogFragment frag = ChangePinDialog.newInstance(
                       ChangePinDialog.securityFragment, PIN_NOT_AVAILABLE_RETRY, this.pinField.getText().toString());
               frag.show(this.getFragmentManager(), "dialog");
               frag.setCancelable(false);
               dialog.dismiss();
            }
            break;

         case PIN_OLD - 1:
            if (this.pinValidator.validatePin())
            {
               // Old PIN step carries the entered PIN forward as "oldPin"; the new PIN step starts empty.
               final DialogFragment frag = ChangePinDialog.newInstance(ChangePinDialog.securityFragment, PIN_NEW, null);
               frag.getArguments().putString("oldPin", this.pinField.getText().toString());
               frag.show(this.getFragmentManager(), "dialog");
               dialog.dismiss();
            }
            else
            {
               this.pinValidator.validationEnabled = true;
            }
            break;

         // New PIN: validation is enabled first. A valid PIN then opens the repeat step with it as
         // "pin", and "oldPin" is copied along unchanged.
         case PIN_NEW - 1:
            this.pinValidator.validationEnabled = true;
            if (this.pinValidator.validatePin())
            {
               final DialogFragment frag = ChangePinDialog.newInstance(
                       ChangePinDialog.securityFragment, PIN_RETRY, this.pinField.getText().toString());
               frag.getArguments().putString("oldPin", this.getArguments().getString("oldPin"));
               frag.show(this.getFragmentManager(), "dialog");
               dialog.dismiss();
            }
            break;

         case PIN_RETRY - 1:
            // Repeat after change: validation is switched off and the input is only compared with
            // "pin". A match sends oldPin and the new PIN to changePin. A mismatch reopens the
            // new-PIN step with oldPin kept and shows an error toast. Either way this dialog
            // closes.
            this.pinValidator.validationEnabled = false;
            if (this.pinValidator.validatePinConfirmation(this.getArguments().getString("pin") != null ? this.getArguments().getString("pin") : pin))
            {
               final SecurityFragment fragment = ChangePinDialog.securityFragment;
               if (fragment != null)
                  fragment.changePin(this.getArguments().getString("oldPin"), this.getArguments().getString("pin"));
            }
            else
            {
               // Steps that go back use the activity's support fragment manager and the tag
               // "dialogChangePin". Forward steps use getFragmentManager and the tag "dialog".
               final DialogFragment frag = ChangePinDialog.newInstance(ChangePinDialog.securityFragment, PIN_NEW, null);
               frag.getArguments().putString("oldPin", this.getArguments().getString("oldPin"));
               frag.show(this.getActivity().getSupportFragmentManager(), "dialogChangePin");
               final Toast toast = Toast.makeText(
                       this.getActivity(), R.string.dialog_encryption_text_pin_error, Toast.LENGTH_LONG);
               toast.show();
            }
            dialog.dismiss();
            break;

         // Repeat after first setup: a match verifies the PIN with the fragment and forces
         // encryption on. A mismatch restarts at first setup, and the restarted step is
         // non-cancelable like this one.
         case PIN_NOT_AVAILABLE_RETRY - 1:
            this.pinValidator.validationEnabled = false;
            if (this.pinValidator.validatePinConfirmation(this.getArguments().getString("pin") != null ? this.getArguments().getString("pin") : pin))
            {
               final SecurityFragment fragment = ChangePinDialog.securityFragment;
               if (fragment != null)
                  fragment.verifyPin(this.pinField.getText().toString());

               this.updateSecurityState(true);
            }
            else
            {
               final DialogFragment frag = ChangePinDialog.newInstance(ChangePinDialog.securityFragment, PIN_NOT_AVAILABLE, null);
               frag.setCancelable(false);
               frag.show(this.getActivity().getSupportFragmentManager(), "dialogChangePin");
               final Toast toast = Toast.makeText(
                       this.getActivity(), R.string.dialog_encryption_text_pin_error, Toast.LENGTH_LONG);
               toast.show();
            }
            dialog.dismiss();
            break;

         // After reset: works like first setup, but the repeat step is PIN_RESETTED_RETRY. The
         // next dialog is not marked non-cancelable here; its own onCreateDialog does that.
         case PIN_RESETTED - 1:
            if (this.pinValidator.validatePin())
            {
               final DialogFragment frag = ChangePinDialog.newInstance(
                       ChangePinDialog.securityFragment, PIN_RESETTED_RETRY, this.pinField.getText().toString());
               frag.show(this.getFragmentManager(), "dialog");
               dialog.dismiss();
            }
            break;

         case PIN_RESETTED_RETRY - 1:
            // The input must first pass validation; otherwise nothing happens and the dialog stays
            // open. Only then is it compared with "pin". A match calls verifyPin without touching
            // the encryption setting, and a mismatch returns to the reset step.
            if (this.pinValidator.validatePin())
            {
               if (this.pinValidator.validatePinConfirmation(this.getArguments().getString("pin") != null ? this.getArguments().getString("pin") : pin))
               {
                  if (ChangePinDialog.securityFragment != null)
                     ChangePinDialog.securityFragment.verifyPin(this.pinField.getText().toString());
               }
               else
               {
                  final DialogFragment frag = ChangePinDialog.newInstance(ChangePinDialog.securityFragment, PIN_RESETTED, null);
                  frag.setCancelable(false);
                  frag.show(this.getActivity().getSupportFragmentManager(), "dialogChangePin");
                  final Toast toast = Toast.makeText(
                          this.getActivity(), R.string.dialog_encryption_text_pin_error, Toast.LENGTH_LONG);
                  toast.show();
               }

               dialog.dismiss();
            }
            break;

         default:
            throw new IllegalStateException("Wrong dialog state!" + android.support.v4.media.a_2.B(getDialogState()));
      }
   }

   @Override
   public final void onNegativeClick(final DialogInterface dialog)
   {
      // Cancel passes the saved "LORLEMEX_ENCRYPTION" value back to the fragment before closing.
      this.updateSecurityState(false);

      dialog.dismiss();
   }

   /**
    * Stores the step as a name under "dialogState" and the PIN to confirm under "pin", which may
    * be null. It also overwrites the static securityFragment. Passing null therefore detaches
    * every open step, and the null checks in onPositiveClick then skip changePin and verifyPin.
    */
   public static ChangePinDialog newInstance(final SecurityFragment targetFragment,
                                             final int dialogState,
                                             final String password)
   {
      ChangePinDialog.securityFragment = targetFragment;

      final ChangePinDialog frag = new ChangePinDialog();
      final Bundle args = new Bundle();
      args.putString("dialogState", android.support.v4.media.a_2.B(dialogState));
      args.putString("pin", password);

      frag.setArguments(args);

      return frag;
   }

   /**
    * true forces encryption on; false reapplies the "LORLEMEX_ENCRYPTION" setting. No-op without a
    * target fragment.
    */
   public final void updateSecurityState(final boolean forceForceEncryption)
   {
      final SecurityFragment fragment = ChangePinDialog.securityFragment;

      if (fragment != null)
      {
         if (forceForceEncryption)
         {
            fragment.updateLorlemexEncryption(true);
         }
         else
         {
            fragment.updateLorlemexEncryption(AppSettings.getInstance(this.getActivity()).
                    getBoolean("LORLEMEX_ENCRYPTION"));
         }
      }
   }

   /**
    * Parses the stored step name back into its code, for example "PIN_RETRY" into 4. A missing
    * name throws NullPointerException and an unknown one throws IllegalArgumentException, so only
    * the seven names listed here are accepted.
    */
   public final int getDialogState()
   {
      final String state = this.getArguments().getString("dialogState");
      if (state == null) throw new NullPointerException("Name is null");
      if (state.equals("PIN_NOT_AVAILABLE"))
      {
         return PIN_NOT_AVAILABLE;
      }
      if (state.equals("PIN_OLD"))
      {
         return PIN_OLD;
      }
      if (state.equals("PIN_NEW"))
      {
         return PIN_NEW;
      }
      if (state.equals("PIN_RETRY"))
      {
         return PIN_RETRY;
      }
      if (state.equals("PIN_NOT_AVAILABLE_RETRY"))
      {
         return PIN_NOT_AVAILABLE_RETRY;
      }
      if (state.equals("PIN_RESETTED"))
      {
         return PIN_RESETTED;
      }
      if (state.equals("PIN_RESETTED_RETRY"))
      {
         return PIN_RESETTED_RETRY;
      }
      throw new IllegalArgumentException("No enum constant com.daldavex.lorlemex.ui.fragment.dialogs.pin.ChangePinDialog.DialogState." + state);
   }
}
