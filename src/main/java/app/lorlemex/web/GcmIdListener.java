/*
 * Success callback of a Google Play services Task that stores the returned token string in
 * AppSettings under the key GCMID. A null result stores nothing and keeps any earlier value.
 */
package app.lorlemex.web;

import com.daldavex.lorlemex.activities.Lorlemex;

import jalnotor.AppSettings;
import com.google.android.gms.tasks.OnSuccessListener;

public final class GcmIdListener implements OnSuccessListener {

    public GcmIdListener(Lorlemex lorlemex) {
        mActivity = lorlemex;
    }

    @Override
    public void onSuccess(Object obj) {
        String str = (String) obj;
        if (str != null) {
            final AppSettings instance = AppSettings.getInstance(mActivity);
            instance.getClass();
            AppSettings.putString("GCMID", str);
        }
    }

    public final Lorlemex mActivity;

}
