/*
 * Shows the update-required dialog with a message, a title and Cancel and Update buttons. Cancel
 * only dismisses the dialog. Update opens an update link stored in app settings, or the app's
 * store listing when no link is stored.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.killswitch;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import jalnotor.AppSettings;

public final class UpdateAvailableDialog extends AbstractAlertDialog
{
   @Override
   public final void onNegativeClick(final DialogInterface dialog)
   {
      dialog.dismiss();
   }

   @Override
   public final Dialog onCreateDialog(final Bundle savedInstanceState)
   {
      final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_update_available, null);

      final TextView message = (TextView) view.findViewById(R.id.message);
      message.setText(R.string.dialog_killswitch_message);

      final AlertDialogHeader titleHeader = (AlertDialogHeader) view.findViewById(R.id.titleHeader);
      titleHeader.setTitle(getString(R.string.dialog_killswitch_title));

      return createAlertDialog(view, getString(R.string.dialog_btn_cancel), getString(R.string.dialog_btn_update));
   }

   @Override
   public final void onPositiveClick(final DialogInterface dialog)
   {
      // A stored "UURL" value takes priority over the store listing. A null result means no custom
      // update link is configured.
      final String updateURI = AppSettings.getInstance(this.getActivity()).getString("UURL");

      if(updateURI != null)
      {
         this.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateURI)));
      }
      else
      {
         final String appPackageName = this.getActivity().getPackageName();

         // The market: scheme needs an app that can handle it. When none can, startActivity throws
         // ActivityNotFoundException, and the web listing URL for the same package name is opened
         // instead.
         try
         {
            this.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
         }
         catch (ActivityNotFoundException anfe)
         {
            this.getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
         }
      }
   }
}
