/*
 * Proxy type for the telemetry service binder that only forwards its binder, descriptor and code
 * to RemoteProxy.
 */
package telemetry;

import android.os.IBinder;

import app.ipc.RemoteProxy;

public final class TelemetryServiceProxy extends RemoteProxy {
    public TelemetryServiceProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
