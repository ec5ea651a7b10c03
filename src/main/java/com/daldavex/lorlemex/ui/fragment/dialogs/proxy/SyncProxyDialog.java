/*
 * Shows a non-cancelable information dialog during a proxy sync, with a title and text chosen by
 * the TYPE argument that newInstance stores. The only button is cancel: pressing it sets
 * proxySyncCancelled when the host is a Lorlemex and then closes the dialog. The positive handler
 * is empty and no positive label is passed.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.proxy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

public final class SyncProxyDialog extends AbstractAlertDialog
{
  /**
   * Use this factory so the TYPE argument exists, because onCreateDialog calls
   * getArguments().getInt without a null check.
   */
  public static SyncProxyDialog newInstance(int type)  {
    SyncProxyDialog dcpD = new SyncProxyDialog();
    Bundle extra = new Bundle();
    extra.putInt("TYPE", type);
    dcpD.setArguments(extra);
    return dcpD;
  }

  @Override
  public final void onPositiveClick(DialogInterface dialog)
  {

  }

  @Override
  public final void onNegativeClick(DialogInterface dialog)
  {
      // The flag tells Lorlemex to drop the running proxy sync when the result arrives.
      if (this.getActivity() instanceof Lorlemex)
      {
          ((Lorlemex)this.getActivity()).proxySyncCancelled = true;

      }
      dialog.dismiss();
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
      final LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
      final View view = layoutInflater.inflate(R.layout.dialog_proxy_sync, null);

      setCancelable(false);

      StringBuilder title = new StringBuilder();
      StringBuilder text = new StringBuilder();
      // Types 0 to 4 each get their own title and text; any other value leaves both builders
      // empty, so the header and the text view are set to empty strings. For example, type 2
      // formats the component info text with the plural and singular card strings.
      if (getArguments().getInt("TYPE") == 0)
      {
          title.append(this.getString(R.string.dialog_proxy_sync_title));
          text.append(this.getString(R.string.dialog_proxy_sync_txt));
      }
      else if (getArguments().getInt("TYPE") == 2)
      {
          text.append(String.format(this.getString(R.string.dialog_proxy_component_card_info_text), this.getString(R.string.proxy_cards), this.getString(R.string.proxy_card)));
          title.append(this.getString(R.string.dialog_proxy_sync_component_title));
      }
      else if (getArguments().getInt("TYPE") == 1)
      {
          // Type 1 passes proxy_cylinder for both placeholders of the component info text.
          text.append(String.format(this.getString(R.string.dialog_proxy_component_info_text), this.getString(R.string.proxy_cylinder), this.getString(R.string.proxy_cylinder)));
          title.append(this.getString(R.string.dialog_proxy_sync_component_title));
      }
      //Remove
      else if (getArguments().getInt("TYPE") == 3)
      {
          // Types 3 and 4 reuse one removal title format, filled with the cylinder or the card
          // string, but each has its own info text.
          text.append(String.format(this.getString(R.string.proxy_remove_component_dialog_info), this.getString(R.string.proxy_cylinder)));
          title.append(String.format(this.getString(R.string.proxy_remove_component_dialog_title), this.getString(R.string.proxy_cylinder)));
      }
      //Medium
      else if (getArguments().getInt("TYPE") == 4)
      {
          text.append(String.format(this.getString(R.string.proxy_remove_medium_dialog_info), this.getString(R.string.proxy_card)));
          title.append(String.format(this.getString(R.string.proxy_remove_component_dialog_title), this.getString(R.string.proxy_card)));
      }

      ((TextView)view.findViewById(R.id.text)).setText(text.toString());

      AlertDialogHeader header = (AlertDialogHeader) view.findViewById(R.id.titleHeader);
      header.setTitle(title.toString());

      // Cancel is the only button, and because of setCancelable(false) above it is the one way
      // offered to close the dialog.
      return createAlertDialog(view, this.getString(R.string.dialog_btn_cancel), null);
  }
}
