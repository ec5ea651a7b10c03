/*
 * Declares the two results a module-install call can report back, an availability answer and an
 * install answer, each paired with a Status.
 */
package app.moduleinstall;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

public interface IModuleInstallCallbacks extends IInterface {
    void onAvailabilityResponse(Status status, ModuleAvailabilityResponse response);

    void onInstallResponse(Status status, ModuleInstallResponse response);
}
