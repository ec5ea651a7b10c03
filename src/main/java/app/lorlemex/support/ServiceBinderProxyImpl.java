/*
 * Pass-through constructor to RemoteProxy; the class also declares ServiceCallback but adds no
 * methods.
 */
package app.lorlemex.support;

public final class ServiceBinderProxyImpl extends app.ipc.RemoteProxy implements app.lorlemex.services.ServiceCallback {
    public ServiceBinderProxyImpl(android.os.IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
