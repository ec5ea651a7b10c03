/*
 * Receives module-install results over Binder and hands them to a TaskCompletion.
 * dispatchTransaction unmarshals the Status and response for each transaction code and calls the
 * matching IModuleInstallCallbacks method. That method checks callbackType to decide whether this
 * stub may deliver that kind of result. A stub built with type 0 accepts only availability
 * answers, and one with type 1 accepts only install answers.
 */
package app.moduleinstall;

import android.os.Parcel;

import app.support.StatusResults;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

import ipc.BaseStub;

import parcels.ParcelHelper;

import tasks.TaskCompletion;

public final class ModuleInstallCallbacksStub extends BaseStub implements IModuleInstallCallbacks {
    /**
     * Value 0 lets only availability responses through and 1 only install responses; any other
     * value makes both callback methods throw.
     */
    public final int callbackType;
    public final TaskCompletion callback;

    public ModuleInstallCallbacksStub(TaskCompletion callback, int callbackType) {
        super("com.google.android.gms.common.moduleinstall.internal.IModuleInstallCallbacks", 2);
        this.callbackType = callbackType;
        this.callback = callback;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        // Each branch reads the Status first and then the response, in the order they sit in the
        // parcel. enforceNoDataAvail then checks that no unread bytes remain before the result is
        // delivered.
        if (code == 1) {
            Status status = (Status) ParcelHelper.createParcelable(data, Status.CREATOR);
            ModuleAvailabilityResponse moduleAvailabilityResponse = (ModuleAvailabilityResponse) ParcelHelper.createParcelable(data, ModuleAvailabilityResponse.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            onAvailabilityResponse(status, moduleAvailabilityResponse);
            return true;
        } else if (code == 2) {
            Status status2 = (Status) ParcelHelper.createParcelable(data, Status.CREATOR);
            ModuleInstallResponse moduleInstallResponse = (ModuleInstallResponse) ParcelHelper.createParcelable(data, ModuleInstallResponse.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            onInstallResponse(status2, moduleInstallResponse);
            return true;
        } else if (code == 3) {
            ParcelHelper.createParcelable(data, Status.CREATOR);
            ParcelHelper.createParcelable(data, ModuleInstallIntentResponse.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            throw new UnsupportedOperationException();
        } else if (code != 4) {
            return false;
        } else {
            ParcelHelper.createParcelable(data, Status.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void onAvailabilityResponse(Status status, ModuleAvailabilityResponse moduleAvailabilityResponse) {
        switch (this.callbackType) {
            case 0:
                StatusResults.a(status, moduleAvailabilityResponse, this.callback);
                return;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public void onInstallResponse(Status status, ModuleInstallResponse moduleInstallResponse) {
        switch (this.callbackType) {
            case 1:
                StatusResults.a(status, moduleInstallResponse, this.callback);
                return;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
