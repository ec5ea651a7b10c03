/*
 * Binds a ReferrerServiceConnection to a local GetInstallReferrerService through Robolectric's
 * shadow and checks that the listener's consumer receives the referrer and that the connection
 * unbinds itself. After the looper idles, the test checks that state is 3, the service reference
 * is null and one unbind was recorded. A later onSetupFinished(2) passes null to the consumer.
 */
package service.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.util.Consumer;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import cipher.CryptoConfig;
import installreferrer.ReferrerConnectionState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install referrer is read from the Play Store's service, which is then unbound; without the service there is none. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerServiceConnectionTest {
    @Test
    public void readsTheReferrerOfTheInstallAndUnbinds() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
        final ComponentName playStore = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // The explicit component makes the intent match the mapping registered on the next line.
        bind.setComponent(playStore);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, playStore, new GetInstallReferrerService("123456789012"));
        // as on a phone: unbinding does not report a disconnect
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);

        final ReferrerConnectionState state = new ReferrerConnectionState(app);
        final List<String> referrers = new ArrayList<>();
        final CryptoConfig listener = new CryptoConfig(7, state, (Consumer<String>) referrers::add);
        state.connection = new ReferrerServiceConnection(state, listener);
        assertTrue(app.bindService(new Intent(bind), state.connection, Context.BIND_AUTO_CREATE));
        // Robolectric delivers onServiceConnected on the main looper, so the referrer is read only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("123456789012"), referrers);
        assertEquals(3, state.state);
        assertNull(state.service);
        // Exactly one connection was unbound, and that happened without the test calling
        // unbindService.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        listener.onSetupFinished(2);
        assertEquals(Arrays.asList("123456789012", null), referrers);
    }
}
