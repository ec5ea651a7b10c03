/*
 * Explains to the user why a runtime permission is needed. The hosting activity must implement
 * PermissionHandler, which onAttach stores in handler. onCreateDialog picks the explanation text
 * from the permission named in the arguments and builds a non-cancelable alert, whose buttons are
 * handed to a ButtonSetupListener that runs when the dialog is shown. The "IP" setting in
 * AppSettings decides two things: the negative button label, and what Back does (dismiss the
 * dialog when true, finish the activity when false).
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.permissions;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.daldavex.lorlemex.R;

import handler.PermissionHandler;

import app.ui.dialog.ButtonSetupListener;

import jalnotor.AppSettings;

public final class PermissionDialog extends DialogFragment implements DialogInterface.OnKeyListener
{
   public PermissionHandler handler;

   @Override
   public final void onAttach(@NonNull Context context)
   {
      super.onAttach(context);

      if (!(context instanceof PermissionHandler))
      {
         throw new ClassCastException("Activity must implement IPermissionHandler");
      }
      this.handler = (PermissionHandler) context;
   }

   @Override
   public final Dialog onCreateDialog(@Nullable final Bundle savedInstanceState)
   {
      final LayoutInflater inflater = this.getActivity().getLayoutInflater();

      @SuppressLint("InflateParams")
      final View dialogView = inflater.inflate(R.layout.dialog_permissions, null);

      // The argument must be present, since a switch on a null String throws NullPointerException.
      // Permissions not listed below leave the text from the layout unchanged.
      final String perm = getArguments().getString("ARGUMENT_PERMISSION");

      final TextView textView = (TextView) dialogView.findViewById(R.id.textView1);
      switch (perm)
      {
         // Coarse and fine location share one explanation text.
         case Manifest.permission.ACCESS_COARSE_LOCATION:
         case Manifest.permission.ACCESS_FINE_LOCATION:
            textView.setText(getString(R.string.dialog_permission_text_location));
            break;
         case Manifest.permission.READ_PHONE_STATE:
            textView.setText(getString(R.string.dialog_permission_text_phone_state));
            break;
         case Manifest.permission.CAMERA:
            textView.setText(getString(R.string.dialog_permission_text_camera));
            break;
         case Manifest.permission.BLUETOOTH_CONNECT:
            textView.setText(getString(R.string.dialog_permission_text_ble_connect));
            break;
         case Manifest.permission.BLUETOOTH_SCAN:
            textView.setText(getString(R.string.dialog_permission_text_ble_scan));
            break;
         case Manifest.permission.POST_NOTIFICATIONS:
            textView.setText(getString(R.string.dialog_permission_text_notifications));
            break;
      }

      final boolean isStartUp = AppSettings.getInstance(this.getActivity()).getBoolean("IP");

      final String negativeBtnText;

      if (isStartUp)
      {
         negativeBtnText = getString(R.string.dialog_btn_cancel);
      }
      else
      {
         negativeBtnText = getString(R.string.dialog_btn_close);
      }

      final String positiveBtnText = getString(R.string.dialog_btn_continue);

      super.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

      final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setView(dialogView);
      // Both buttons get null listeners here. The same labels, the dialog and this fragment are
      // passed to the ButtonSetupListener that runs on show.
      builder.setNegativeButton(negativeBtnText, null);
      builder.setPositiveButton(positiveBtnText, null);

      final AlertDialog dialog = builder.create();
      dialog.setOnShowListener(new ButtonSetupListener(this, negativeBtnText, dialog, positiveBtnText, 0));

      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      // Touching outside the dialog and the dialog's own Back cancel are both disabled, so Back is
      // left to onKey.
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
      dialog.setOnKeyListener(this);

      return dialog;
   }

   @Override
   public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event)
   {
      // Only Back is handled, and only while the fragment reports itself cancelable. Every other
      // key returns false, so the dialog processes it normally.
      if (keyCode == KeyEvent.KEYCODE_BACK && this.isCancelable())
      {
         final Activity activity = this.getActivity();

         if (activity != null)
         {
            // With "IP" true only the dialog closes; otherwise the whole activity finishes. Back
            // is consumed even when the fragment has no activity.
            if (AppSettings.getInstance(activity).getBoolean("IP"))
            {
               dialog.dismiss();
            }
            else
            {
               activity.finish();
            }
         }

         return true;
      }

      return false;
   }
}
