/*
 * Shows a protocol error with retry and cancel buttons; retry asks whichever protocol view is
 * active to start over. If the inherited callback returns a fragment for "ProtocolFragment", that
 * fragment's view is reset. Otherwise, inside ProxySyncResultActivity, the primary page of the
 * "ProxyResultPager" adapter has its list reset when that page is a ComponentProtocolFragment.
 * Cancel only closes the dialog, and retry closes it after acting.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.protocols;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.ui.fragment.ProxyResultPager;
import com.daldavex.lorlemex.ui.fragment.authorization.ProtocolFragment;
import com.daldavex.lorlemex.ui.fragment.component.ComponentProtocolFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

public final class ProtocolErrorDialog extends AbstractAlertDialog
{
    @Override
    public final void onPositiveClick(final DialogInterface dialog)
    {
        // The standalone protocol screen is checked first, so the proxy pager path runs only when
        // that fragment is absent.
        if(this.lorlemexCallback.getFragment("ProtocolFragment") != null)
        {
            // The same lookup is repeated and its result is cast straight to ProtocolFragment.
            ProtocolFragment p = (ProtocolFragment) lorlemexCallback.getFragment("ProtocolFragment");
            p.resetView();
        }
        //Proxy component mode
        else if (getActivity() instanceof ProxySyncResultActivity)
        {
            ProxySyncResultActivity activity = (ProxySyncResultActivity)getActivity();

            Fragment pagerFragment = activity.getSupportFragmentManager().findFragmentByTag("ProxyResultPager");
            Fragment primary = null;
            // If the pager fragment or its adapter is absent, primary stays null, the instanceof
            // test below fails, and nothing is reset.
            if (pagerFragment instanceof ProxyResultPager)
            {
                ProxyResultPager pager = (ProxyResultPager)pagerFragment;
                if (pager.pagerAdapter != null)
                    primary = pager.pagerAdapter.primaryFragment;
            }
            if (primary instanceof ComponentProtocolFragment)
            {
                // The pager is looked up again by the same tag, and its primary page is read a
                // second time for the cast below.
                Fragment fragmentPager = activity.getSupportFragmentManager().findFragmentByTag("ProxyResultPager");

                Fragment primaryPager = null;
                if (fragmentPager instanceof ProxyResultPager)
                {
                    ProxyResultPager pager = (ProxyResultPager)fragmentPager;
                    if (pager.pagerAdapter != null)
                        primaryPager = pager.pagerAdapter.primaryFragment;
                }
                ((ComponentProtocolFragment)primaryPager).resetList();
            }
        }
        dialog.dismiss();
    }

    @Override
    public final void onNegativeClick(final DialogInterface dialog)
    {
        dialog.dismiss();
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        // Marks a dialog as open on the inherited callback before the view is built.
        this.lorlemexCallback.setDialogClosed(false);
        final String titleStr = this.getString(R.string.log_dialog_title);
        final String btnPositiveString = this.getString(R.string.dialog_btn_retry);
        // Retry goes in the positive slot and cancel in the negative one; createAlertDialog takes
        // the negative label first.
        final String btnNegativeString = this.getString(R.string.dialog_btn_cancel);
        final View view = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_protocol_error, null);
        ((AlertDialogHeader)view.findViewById(R.id.titleHeader)).setTitle(titleStr);

        return createAlertDialog(view, btnNegativeString, btnPositiveString);
    }
}
