/*
 * Describes the module-install service to the a_2 base class through overrides that return fixed
 * values: the interface descriptor, the start action, a binder wrapper, a fixed integer and the
 * feature list. None of the overrides keeps state of its own.
 */
package app.moduleinstall;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import api.ConnectionCallbacks;
import api.ConnectionFailedListener;

import com.google.android.gms.common.Feature;
import com.google.protobuf.f2_2;

import parcels.ModuleFeatures;

public final class ModuleInstallServiceClient extends com.google.android.gms.common.internal.a_2 {
    public ModuleInstallServiceClient(Context context, Looper looper, int i, f2_2 settings, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        super(context, looper, i, settings, callbacks, failedListener);
    }

    /**
     * l uses this same descriptor string, and the two must stay identical or the local-interface
     * lookup stops matching what p reports.
     */
    @Override // com.google.android.gms.common.internal.a_2
    public final String p() {
        return "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService";
    }

    @Override // com.google.android.gms.common.internal.a_2
    public final String q() {
        return "com.google.android.gms.chimera.container.moduleinstall.ModuleInstallService.START";
    }

    @Override // com.google.android.gms.common.internal.a_2
    public final boolean r() {
        return true;
    }

    /**
     * A null binder gives null, an in-process object already of the proxy type is returned as is,
     * and any other binder is wrapped in a new proxy.
     */
    @Override // com.google.android.gms.common.internal.a_2
    public final IInterface l(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.common.moduleinstall.internal.IModuleInstallService");
        if (queryLocalInterface instanceof ModuleInstallServiceProxy) {
            return (ModuleInstallServiceProxy) queryLocalInterface;
        }
        return new ModuleInstallServiceProxy(binder, "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService", 2);
    }

    @Override // com.google.android.gms.common.internal.a_2
    public final int h() {
        return 17895000;
    }

    @Override // com.google.android.gms.common.internal.a_2
    public final Feature[] m() {
        return ModuleFeatures.ALL;
    }
}
