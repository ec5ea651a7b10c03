package keys;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import cipher.CryptoConfig;
import cipher.SecretCipher;
import keystore.KeyStoreHelper;

/**
 * The key-store key under keyAlias that encrypts the keys stored in the database, with the crypto
 * that uses it.
 */
public final class SecretKeyHolder implements SecretCipher {
    /** What a blob decrypts to when the key cannot be used. */
    public static final byte[] FALLBACK = new byte[0];

    public final CryptoConfig crypto;
    public final String keyAlias;

    public SecretKeyHolder(CryptoConfig crypto, String keyAlias) {
        this.crypto = crypto;
        this.keyAlias = keyAlias;
    }

    public Key getKey(String alias) throws KeyStoreException, CertificateException, IOException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        // The platform store takes no password; the result is null when no key is stored under the
        // alias.
        return KeyStoreHelper.load().getKey(alias, null);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        try {
            // The key is read from the store on every call.
            return crypto.encrypt(getKey(keyAlias), data);
        } catch (GeneralSecurityException | IOException e) {
            return null;
        }
    }
}
