/*
 * Turns a click into a map search: a geo URI whose query is the item's customer name is started
 * through the detail task's fragment.
 */
package com.google.android.material.snackbar;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.lorlemex.model.AuthKeyItemDisplayData;

import authorization.AuthorizationDetailTask;

/**
 * Click on the location of an authorization's detail (kind 1): shows the location in a map app.
 */
public final class a_2 implements View.OnClickListener {
    public final int d;
    public final AuthorizationDetailTask e;
    public final AuthKeyItemDisplayData f;

    public a_2(int kind, AuthorizationDetailTask task, AuthKeyItemDisplayData protocolInfo) {
        this.d = kind;
        this.e = task;
        this.f = protocolInfo;
    }

    @Override
    public final void onClick(View view) {
        // Uri.encode percent-escapes the name so that spaces or an ampersand stay inside the q
        // value, e.g. "A & B" becomes "A%20%26%20B"; the 0,0 point leaves the place to the query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(this.f.customerName)));
        this.e.fragment.startActivity(intent);
    }
}
