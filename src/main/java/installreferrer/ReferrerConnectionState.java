package installreferrer;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

/**
 * Client state of the Play Store install referrer service, as the splash screen connects it:
 * state 0 disconnected, 1 connecting, 2 connected, 3 closed.
 */
public final class ReferrerConnectionState {

    public final Object context;
    public int state;
    public IGetInstallReferrerService service;
    public ServiceConnection connection;

    public ReferrerConnectionState(final Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Asks the connected service for this app's install referrer.
     */
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        final Bundle request = new Bundle();
        request.putString("package_name", ((Context) context).getPackageName());
        return new ReferrerDetails(service.c(request));
    }

    /**
     * Unbinds the service; the state stays closed.
     */
    public void endConnection() {
        state = 3;
        if (connection != null) {
            ((Context) context).unbindService(connection);
            connection = null;
        }
        service = null;
    }
}
