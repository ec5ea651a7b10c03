/*
 * Shows the splash layout, then either explains key-store support with an OK button or checks the
 * Play Store install referrer service. The referrer path reads the connection state of a
 * ReferrerConnectionState and tries to bind to the Play Store's referrer service. It reports one
 * numeric outcome to the CryptoConfig navigator through onSetupFinished. After a successful bind
 * nothing is reported here; the ReferrerServiceConnection, which holds that navigator, is left in
 * place.
 */
package com.daldavex.lorlemex.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.ComponentCallback;

import com.daldavex.lorlemex.R;
import com.google.android.material.datepicker.d;

import cipher.CryptoConfig;

import installreferrer.ReferrerConnectionState;

import java.util.List;

import service.referrer.ReferrerServiceConnection;

public class SplashActivity extends AppCompatActivity {

    /** Stays 0; read by the task that finishes this screen with its result. */
    public static final int INITIAL_STATUS = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        final Intent intent = getIntent();
        // The key-store path runs only when the extra is present and true. It skips the referrer
        // check, and the click handler built with this activity decides what follows.
        if (intent.hasExtra("SHOW_KEYSTORE_SUPPORT_INFO") && (intent.getBooleanExtra("SHOW_KEYSTORE_SUPPORT_INFO", false))) {
            findViewById(R.id.textViewKeyStoreInfo).setVisibility(View.VISIBLE);
            Button btOk = findViewById(R.id.bt_ok);
            btOk.setVisibility(View.VISIBLE);
            btOk.setOnClickListener(new d(6, this));
        } else {

            var referrerState = new ReferrerConnectionState(this);
            var referrerListener = new ComponentCallback(7, this);
            // Each exit below except a successful bind calls onSetupFinished once: 0 when already
            // connected, 3 for states 1 and 3, 1 when binding fails, 2 when the service is absent
            // or unsupported.
            var navigator = new CryptoConfig(7, referrerState, referrerListener);

            // connects to the Play Store install referrer service
            Context context = (Context) referrerState.context;
            int state = referrerState.state;
            // State 2 counts as connected only when both the service and the connection are set;
            // otherwise the check goes on to a fresh bind.
            if (state == 2 && referrerState.service != null && referrerState.connection != null) {
                navigator.onSetupFinished(0);
                return;
            }
            if (state == 1 || state == 3) {
                navigator.onSetupFinished(3);
                return;
            }
            Intent serviceIntent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
            // The explicit component limits the query to the Play Store package's own referrer
            // service.
            serviceIntent.setComponent(new ComponentName("com.android.vending",
                    "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
            // A null or empty result, or a null serviceInfo, falls through to the unsupported
            // outcome at the end.
            if (services != null && !services.isEmpty()) {
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                if (serviceInfo != null) {
                    boolean playStoreSupported = false;
                    // The service must belong to the Play Store package and have a name. The
                    // installed Play Store's version code must then be at least 80837300; a
                    // missing package leaves the flag false.
                    if ("com.android.vending".equals(serviceInfo.packageName) && serviceInfo.name != null) {
                        try {
                            playStoreSupported = context.getPackageManager()
                                    .getPackageInfo("com.android.vending", PackageManager.GET_META_DATA).versionCode >= 80837300;
                        } catch (PackageManager.NameNotFoundException e) {
                            // the Play Store is not installed
                        }
                    }
                    if (playStoreSupported) {
                        ReferrerServiceConnection connection = new ReferrerServiceConnection(referrerState, navigator);
                        // The connection is stored on the shared state before binding, so the
                        // state holds it while the bind is pending.
                        referrerState.connection = connection;
                        if (context.bindService(new Intent(serviceIntent), connection, Context.BIND_AUTO_CREATE)) {
                            return;
                        }
                        // A refused bind resets the state to 0 and reports 1.
                        referrerState.state = 0;
                        navigator.onSetupFinished(1);
                        return;
                    }
                }
            }
            // Reached when no usable service was found or the version check failed.
            referrerState.state = 0;
            navigator.onSetupFinished(2);
        }
    }
}
