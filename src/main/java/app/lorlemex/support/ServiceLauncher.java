package app.lorlemex.support;

import android.content.Context;
import android.content.Intent;

import com.daldavex.lorlemex.service.ServiceUpdate;

import java.security.SecureRandom;
import java.util.List;

import message.ListResultMessage;
import pin.PbkdfKey;

/**
 * Starts the sync engine ({@link ServiceUpdate}) with a work item.
 */
public abstract class ServiceLauncher {

    /** PBKDF2 iterations of the PIN parameters a phone replacement hands to the new phone. */
    public static final int PIN_ITERATIONS = 10000;

    /**
     * The update check: the key ring and the app are synchronised with the backend.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ServiceUpdate.class);
        // Every launch from here marks the intent as an update check.
        intent.putExtra("KEY_ALCA", true);
        launch(context, intent);
    }

    public static void launch(Context context, Intent intent) {
        ServiceUpdate.launch(context, intent);
    }

    /**
     * Starts (abort false, with the paired customers) or aborts the replacement of this phone.
     * The new phone gets fresh PIN parameters, so it can hash the PIN the same way.
     */
    public static void launch(Context context, boolean abort, List<Long> customerIds) {
        // A new 16-byte salt on every call, abort included, so no two replacements share PIN
        // parameters.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        Intent intent = new Intent(context, ServiceUpdate.class);
        intent.putExtra("KEY_ALCA", true);
        intent.putExtra("KEY_REPLACE_PHONE_INIT", new ListResultMessage(customerIds, abort, new PbkdfKey(salt, PIN_ITERATIONS)));
        launch(context, intent);
    }
}
