/*
 * Binder-backed client for the client telemetry service. It reports the fixed service descriptor,
 * the start action and a minimum version number through its overrides, puts the optional API name
 * into the connection Bundle, and wraps the returned binder in a TelemetryServiceProxy.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.protobuf.f2_2;

import apicall.ConnectionListener;

import features.TelemetryFeatures;

import settings.ClientOptions;

public final class TelemetryGmsClient extends com.google.android.gms.common.internal.a_2 {
    public final ClientOptions clientSettings;

    public TelemetryGmsClient(Context context, Looper looper, f2_2 commonSettings, ClientOptions options, ConnectionListener callbacks, ConnectionListener failureListener) {
        // The fixed value 270 and the shared settings go to the superclass, and the options stay
        // here for use when the Bundle is built.
        super(context, looper, 270, commonSettings, callbacks, failureListener);
        this.clientSettings = options;
    }

    @Override
    public final Bundle n() {
        // Without an apiName the Bundle stays empty; otherwise it holds a single "api" entry.
        ClientOptions options = this.clientSettings;
        Bundle bundle = new Bundle();
        String apiName = options.apiName;
        if (apiName != null) {
            bundle.putString("api", apiName);
        }
        return bundle;
    }

    @Override
    public final Feature[] m() {
        return TelemetryFeatures.ALL;
    }

    @Override
    public final int h() {
        return 203400000;
    }

    @Override
    public final String p() {
        // The same descriptor string is used in l() when the binder is queried and wrapped, so the
        // three places must match.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String q() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean r() {
        return true;
    }

    @Override
    public final IInterface l(IBinder binder) {
        // With a null binder there is nothing to wrap.
        if (binder == null) {
            return null;
        }
        // A binder from the same process can return its local object, which is reused when it
        // already has the proxy type; otherwise a new proxy wraps the remote binder with the same
        // descriptor.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (localInterface instanceof TelemetryServiceProxy) {
            return (TelemetryServiceProxy) localInterface;
        }
        return new TelemetryServiceProxy(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 2);
    }
}
