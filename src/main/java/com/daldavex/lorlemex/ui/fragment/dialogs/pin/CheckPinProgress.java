/*
 * Builds a progress dialog without buttons, shown while a PIN is checked or initialized.
 * newInstance stores the kind as a name under "PROGRESS_TYPE". onCreateDialog maps that name back
 * to a code, marks a dialog as open on the inherited lorlemexCallback, and picks the title from
 * the kind. Both click hooks are empty, so nothing in this class dismisses the dialog.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.pin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import app.ble.BitFlags;

public final class CheckPinProgress extends AbstractAlertDialog
{
   /**
    * The only kind codes newInstance accepts.
    */
   private static final short PIN_CHECK = 0x01;
   private static final short PIN_INITIALIZE = 0x02;

   @Override
   public final void onNegativeClick(final DialogInterface dialog)
   {

   }

   @Override
   public final Dialog onCreateDialog(@Nullable final Bundle savedInstanceState)
   {
      this.lorlemexCallback.setDialogClosed(false);

      final LayoutInflater inflater = this.getActivity().getLayoutInflater();

      @SuppressLint("InflateParams")
      final View view = inflater.inflate(R.layout.dialog_check_pin, null);
      // A missing name throws NullPointerException and an unknown one throws
      // IllegalArgumentException.
      final String head = getArguments().getString("PROGRESS_TYPE");
      if (head == null) throw new NullPointerException("Name is null");
      final int pinState;
      if (head.equals("PIN_CHECK"))
      {
         pinState = PIN_CHECK;
      }
      else
      {
         if (!head.equals("PIN_INITIALIZE"))
         {
            throw new IllegalArgumentException("No enum constant com.daldavex.lorlemex.ui.fragment.dialogs.pin.CheckPinProgress.PinProgressType." + head);
         }
         pinState = PIN_INITIALIZE;
      }

      final AlertDialogHeader header = (AlertDialogHeader) view.findViewById(R.id.titleHeader);

      // Initialize gets its own title. Check is the fallback, which after the parsing above can
      // only be PIN_CHECK.
      if (BitFlags.equal(PIN_INITIALIZE, pinState))
      {
         header.setTitle(getString(R.string.dialog_ping_initialize_progress_title));
      }
      else
      {
         header.setTitle(getString(R.string.dialog_ping_check_progress_title));
      }

      return createAlertDialog(view, null, null);
   }

   @Override
   public final void onPositiveClick(final DialogInterface dialog)
   {


   }

   public static CheckPinProgress newInstance(final int progressType)
   {
      final CheckPinProgress pinProgressDialog = new CheckPinProgress();
      Bundle args = new Bundle();

      String type;
      switch (progressType)
      {
         case PIN_CHECK:
            type = "PIN_CHECK";
            break;

         case PIN_INITIALIZE:
            type = "PIN_INITIALIZE";
            break;

         default:
            // throw null raises a NullPointerException, so an unknown kind fails when the dialog
            // is created, not when it is built.
            throw null;
      }

      args.putString("PROGRESS_TYPE", type);
      pinProgressDialog.setArguments(args);

      return pinProgressDialog;
   }
}
