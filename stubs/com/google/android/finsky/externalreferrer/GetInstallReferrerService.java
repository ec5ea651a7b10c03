package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

/**
 * Stand-in for the Play Store's install referrer service: it answers the referrer it was given
 * for the install, as the Play Store answers the one of the link the app was installed from.
 * The tests and the start bind it in place of the Play Store's service (Robolectric).
 */
public final class GetInstallReferrerService extends IGetInstallReferrerService.Stub {

    public final String referrer;

    public GetInstallReferrerService(final String referrer) {
        this.referrer = referrer;
    }

    @Override
    public Bundle c(final Bundle request) {
        final Bundle answer = new Bundle();
        // Only the referrer is put in; the Play Store also adds timestamps.
        answer.putString("install_referrer", referrer);
        return answer;
    }
}
