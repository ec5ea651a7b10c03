/*
 * Asks the module-install service whether optional module APIs are available. The static API
 * bundles the name "ModuleInstall.API" with the builder and key objects the ApiClient base
 * receives. areModulesAvailable validates its arguments and builds an ApiFeatureRequest. It then
 * either answers at once or queues a service call through runTask.
 */
package app.moduleinstall;

import android.content.Context;

import api.ApiClient;
import api.ClientOptions;
import api.ClientSettings;
import api.ModuleApi;

import app.lorlemex.support.Tasks;

import builders.ClientBuilder;

import callbacks.ComponentCallback;

import app.lorlemex.support.Preconditions;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

import config.CryptoConfig;

import java.util.Arrays;

import keys.ClientKey;

import parcels.ModuleFeatures;

import taskcall.TaskRequestBuilder;

import tasks.Task;

public final class ModuleInstallClient extends ApiClient {
    public static final CryptoConfig API;

    static {
        ClientKey factory3 = new ClientKey(4);
        ClientBuilder factory2 = new ClientBuilder(3);
        API = new CryptoConfig("ModuleInstall.API", factory2, factory3);
    }

    public ModuleInstallClient(Context context, CryptoConfig cryptoConfig, ClientOptions options, ClientSettings settings) {
        super(context, cryptoConfig, options, settings);
    }

    // Completes at once when no requested API needs a feature; otherwise asks the service.
    public final Task areModulesAvailable(ModuleApi... apis) {
        int length = apis.length;
        // An empty array or any null element fails in Preconditions before ApiFeatureRequest.a is
        // called, so the request is never built from bad input.
        Preconditions.checkArgument("Please provide at least one OptionalModuleApi.", length > 0);
        for (int i = 0; i < length; i++) {
            Preconditions.checkNotNull(apis[i], "Requested API must not be null.");
        }
        ApiFeatureRequest request = ApiFeatureRequest.a(Arrays.asList(apis), false);
        if (request.d.isEmpty()) {
            return Tasks.forResult(new ModuleAvailabilityResponse(0, true));
        }
        // The task carries this client and the request inside a ComponentCallback, so the request
        // built above is the one used when runTask executes it.
        TaskRequestBuilder builder = new TaskRequestBuilder();
        builder.features = new Feature[]{ModuleFeatures.REQUIRED};
        builder.code = 27301;
        builder.flag = false;
        builder.callback = new ComponentCallback(this, request);
        return runTask(0, builder.build());
    }
}
