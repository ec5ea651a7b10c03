/*
 * Wraps a module-install service binder by passing binder, descriptor and int to BaseProxy.
 */
package app.moduleinstall;

import android.os.IBinder;

import ipc.BaseProxy;

public final class ModuleInstallServiceProxy extends BaseProxy {
    public ModuleInstallServiceProxy(IBinder binder, String descriptor, int i) {
        super(binder, descriptor, i);
    }
}
