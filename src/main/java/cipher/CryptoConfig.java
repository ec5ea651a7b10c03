package cipher;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;

import android.os.RemoteException;

import androidx.core.util.Consumer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import errors.CryptoException;
import installreferrer.ReferrerConnectionState;

/**
 * Provider and random source of the app's crypto, the secure channel's key derivation and the
 * encryption of stored keys. Stored keys are AES-GCM: a 12-byte IV, then ciphertext and tag.
 * Kind 7 is the splash screen's listener of the install referrer connection.
 */
public final class CryptoConfig {
    public final Provider provider;
    public final SecureRandom secureRandom;
    public int kind;
    public Object referrerState;
    public Object referrerListener;

    public CryptoConfig() {
        this.secureRandom = new SecureRandom();
        try {
            // Only the provider that serves AES/CBC/NoPadding is kept; CipherContext asks it for
            // the same transformation.
            this.provider = Cipher.getInstance("AES/CBC/NoPadding").getProvider();
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * @param referrerState The connection's ReferrerConnectionState.
     * @param referrerListener The Consumer that gets the referrer.
     */
    public CryptoConfig(int kind, Object referrerState, Object referrerListener) {
        // In this form provider and secureRandom stay null.
        this.provider = null;
        this.secureRandom = null;
        this.kind = kind;
        this.referrerState = referrerState;
        this.referrerListener = referrerListener;
    }

    /**
     * Setup result of the install referrer connection: 0 connected, else no service. A connected
     * service is asked for the referrer and then unbound; the listener gets null when there is none.
     */
    public void onSetupFinished(int code) {
        ReferrerConnectionState state = (ReferrerConnectionState) referrerState;
        String referrer = null;
        // The listener is called for every code, with null when not connected or when the call
        // failed.
        if (code == 0) {
            try {
                // Read before endConnection, which ends the connection this call needs.
                referrer = state.getInstallReferrer().getInstallReferrer();
            } catch (RemoteException e) {
                // the service went away: no referrer
            }
            // Reached also when the call threw, so the connection is ended either way.
            state.endConnection();
        }
        ((Consumer<String>) referrerListener).accept(referrer);
    }

    public CipherContext newCipherContext() {
        try {
            // Kind 1: a cipher without MAC state.
            return new CipherContext(provider, secureRandom, 1);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * HMAC-SHA256 of input under key: 32 bytes (see KeyRingConstants.DERIVATION_PREFIX).
     */
    public byte[] derive(byte[] key, byte[] input) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            // The result is always 32 bytes, e.g. a 16-byte key and 100 bytes of input still give
            // 32.
            return mac.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    public byte[] encrypt(Key key, byte[] data) throws InvalidKeyException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so each call gets a fresh random IV; decrypt expects it to be 12
            // bytes.
            cipher.init(Cipher.ENCRYPT_MODE, key, secureRandom);
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(data);
            // IV first, then ciphertext with the 16-byte tag at its end: 10 bytes of data give 12
            // + 10 + 16 = 38 bytes.
            byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return out;
        } catch (InvalidKeyException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    public byte[] decrypt(Key key, byte[] data) throws InvalidKeyException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV; the tag must be 128 bits, as encrypt writes it.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
            // A wrong key or altered bytes fail the tag check and surface as CryptoException.
            return cipher.doFinal(data, 12, data.length - 12);
        } catch (InvalidKeyException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }
}
