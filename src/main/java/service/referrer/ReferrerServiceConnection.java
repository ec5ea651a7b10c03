/*
 * Receives the bind result for the install-referrer service, stores the resulting interface and a
 * numeric state in the shared ReferrerConnectionState, and tells the callback when setup finishes.
 * A disconnect clears the stored service and resets the state so later callers see no live
 * binding.
 */
package service.referrer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import installreferrer.ReferrerConnectionState;

import cipher.CryptoConfig;

public final class ReferrerServiceConnection implements ServiceConnection {

    public final ReferrerConnectionState connectionState;
    public final CryptoConfig callback;

    public ReferrerServiceConnection(ReferrerConnectionState connectionState, CryptoConfig callback) {
        this.connectionState = connectionState;
        this.callback = callback;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        IGetInstallReferrerService referrerService;
        if (service == null) {
            referrerService = null;
        } else {
            // A binder from the same process returns its local object here; otherwise the raw
            // binder is passed to Stub.b instead.
            IInterface result = service.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            referrerService = result instanceof IGetInstallReferrerService ? (IGetInstallReferrerService)result : IGetInstallReferrerService.Stub.b(service);
        }

        // The service is stored before state becomes 2 and before onSetupFinished(0) runs, so the
        // callback already finds it in the shared state; a null binder still goes through this
        // path with a null service.
        ReferrerConnectionState connectionState = this.connectionState;
        connectionState.service = referrerService;
        connectionState.state = 2;
        this.callback.onSetupFinished(0);
    }

    public final void onServiceDisconnected(ComponentName name) {
        ReferrerConnectionState connectionState = this.connectionState;
        // Clearing the service and setting state back to 0 stops anything reading the shared state
        // from using a dead binding.
        connectionState.service = null;
        connectionState.state = 0;
        this.callback.getClass();
    }
}
