/*
 * Keeps a process-wide list of Android Keystore KMS clients and returns one for a key URI, or
 * throws when none applies. A CopyOnWriteArrayList lets callers iterate while other threads add
 * clients.
 */
package crypto.keys;

import app.crypto.EnumConverters;

import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.crypto.tink.integration.android.AndroidKeystoreKmsClient;

public abstract class KmsClientRegistry {
    public static final CopyOnWriteArrayList clients = new CopyOnWriteArrayList();

    public static AndroidKeystoreKmsClient getKmsClient(String keyUri) throws GeneralSecurityException {
        Iterator it = clients.iterator();
        while (it.hasNext()) {
            AndroidKeystoreKmsClient client = (AndroidKeystoreKmsClient) it.next();
            boolean supported;
            synchronized (client) {
                supported = keyUri.toLowerCase(Locale.US).startsWith("android-keystore://");
            }
            if (supported) {
                return client;
            }
        }
        // Reached for any other URI, and also for every URI while the list is empty.
        throw new GeneralSecurityException(EnumConverters.concatStrings("No KMS client does support: ", keyUri));
    }
}
