/*
 * Client-side API object for sending TelemetryData. The static API descriptor is built once at
 * class load and is shared by every instance. sendTelemetry packages the data into a call
 * description and hands it to the inherited runTask, which returns a TaskResult for the caller to
 * observe.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.TelemetryData;

import api.ApiClient;
import api.ApiOptions;
import api.ApiSettings;

import apicall.CallBuilder;

import apikeys.ClientKey;

import builders.ClientBuilder;

import app.delegate.ComponentCallback;

import descriptor.ApiDescriptor;

import features.TelemetryFeatures;

import tasks.TaskResult;

public final class TelemetryClient extends ApiClient {
    public static final ApiDescriptor API;

    static {
        ClientKey clientKey = new ClientKey(4);
        ClientBuilder clientBuilder = new ClientBuilder(2);
        // Callers pass this single descriptor to the constructor, so every client shares the same
        // name, builder and key.
        API = new ApiDescriptor("ClientTelemetry.API", clientBuilder, clientKey);
    }

    public TelemetryClient(Context context, ApiDescriptor descriptor, ApiOptions options, ApiSettings settings) {
        super(context, descriptor, options, settings);
    }

    /**
     * The call declares that TelemetryFeatures.PRIMARY is required and disables auto-resolve. It
     * carries the data to the remote side through a ComponentCallback, then is built and run
     * through runTask with mode 2.
     */
    public final TaskResult sendTelemetry(TelemetryData telemetryData) {
        CallBuilder callBuilder = new CallBuilder();
        callBuilder.methodKey = 0;
        callBuilder.features = new Feature[]{TelemetryFeatures.PRIMARY};
        callBuilder.autoResolve = false;
        callBuilder.runner = new ComponentCallback(14, telemetryData);
        return runTask(2, callBuilder.build());
    }
}
