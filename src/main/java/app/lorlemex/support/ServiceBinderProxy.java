/*
 * Adds nothing to RemoteProxy; its constructor passes binder, string and int straight through.
 */
package app.lorlemex.support;

public final class ServiceBinderProxy extends app.ipc.RemoteProxy {
    public ServiceBinderProxy(android.os.IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
