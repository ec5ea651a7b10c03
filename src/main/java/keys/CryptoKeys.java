package keys;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

import keystore.KeyStoreHelper;

/**
 * The phone's two EC key pairs in the platform key store, "keyEc224" (secp224r1, signs with
 * SHA-1) and "keyEc256" (secp256r1, SHA-256), and the signing requests that pairing sends for them.
 */
public final class CryptoKeys {

    private CryptoKeys() {
    }

    /**
     * Makes the key pairs that are missing; true when both are in the store.
     */
    public static boolean hasKeys() throws Exception {
        KeyStore keyStore = KeyStoreHelper.load();
        // Only missing aliases are generated; existing key pairs are kept.
        for (String alias : new String[]{"keyEc224", "keyEc256"}) {
            if (!keyStore.containsAlias(alias)) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
                // Signing only. Both digests are allowed; keyEc224 signs with SHA-1 and keyEc256
                // with SHA-256.
                generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                        .setAlgorithmParameterSpec(new ECGenParameterSpec(alias.equals("keyEc224") ? "secp224r1" : "secp256r1"))
                        .setDigests(KeyProperties.DIGEST_SHA1, KeyProperties.DIGEST_SHA256)
                        .build());
                generator.generateKeyPair();
            }
        }
        return keyStore.containsAlias("keyEc224") && keyStore.containsAlias("keyEc256");
    }

    /**
     * The X.509 (SubjectPublicKeyInfo) encoding of the alias's public key.
     */
    public static byte[] getPublicKey(String alias) throws Exception {
        // getCertificate returns null for a missing alias, which throws NullPointerException here;
        // hasKeys makes the keys first.
        return KeyStoreHelper.load().getCertificate(alias).getPublicKey().getEncoded();
    }

    /**
     * Proof of possession: the alias's public key signed with its private key.
     */
    public static byte[] getSignature(String alias) throws Exception {
        // Any alias other than keyEc224 signs with SHA-256.
        Signature signature = Signature.getInstance(alias.equals("keyEc224") ? "SHA1withECDSA" : "SHA256withECDSA");
        signature.initSign(KeyStoreHelper.getPrivateKey(alias));
        // The signed bytes are the same encoding getPublicKey returns.
        signature.update(getPublicKey(alias));
        return signature.sign();
    }

    /**
     * Whether the store keeps its keys in secure hardware, as the key info of keyEc256 tells.
     */
    public static boolean isHardwareSupported() {
        try {
            // Makes sure keyEc256 exists before its key info is read; any failure, including a
            // missing key store, reports false.
            hasKeys();
            PrivateKey key = KeyStoreHelper.getPrivateKey("keyEc256");
            KeyInfo info = KeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore").getKeySpec(key, KeyInfo.class);
            return info.isInsideSecureHardware();
        } catch (Exception e) {
            return false;
        }
    }
}
