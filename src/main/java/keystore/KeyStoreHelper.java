package keystore;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/**
 * The platform key store ("AndroidKeyStore") that holds the phone's keys.
 */
public final class KeyStoreHelper {

    private KeyStoreHelper() {
    }

    public static KeyStore load() throws KeyStoreException, CertificateException, IOException,
            NoSuchAlgorithmException {
        // Each call returns a new, freshly loaded instance.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // A KeyStore must be loaded before use; the platform store takes no stream or password.
        keyStore.load(null);
        return keyStore;
    }

    /**
     * Null when the store has no key under alias.
     */
    public static PrivateKey getPrivateKey(String alias) throws KeyStoreException, CertificateException,
            IOException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // A key under alias that is not a private key throws ClassCastException.
        return (PrivateKey) load().getKey(alias, null);
    }
}
