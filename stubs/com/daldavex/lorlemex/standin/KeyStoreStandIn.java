/*
 * Stand-in for the phone's hardware-backed key store (a device): the "AndroidKeyStore" JCA
 * provider, which Robolectric lacks. Not the platform's code; the start and the tests install it.
 */
package com.daldavex.lorlemex.standin;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyFactorySpi;
import java.security.KeyPairGeneratorSpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.interfaces.ECKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The "AndroidKeyStore" provider of a phone whose key store is secure hardware: it keeps the AES
 * keys that the app's encrypted preferences ask for, and the phone's EC key pairs with a
 * certificate of the public key, in memory, and its key factory tells each key's KeyInfo.
 * install() adds it after the platform's providers, once per sandbox.
 */
public final class KeyStoreStandIn extends Provider {
    static final Map<String, Key> KEYS = new HashMap<>();
    static final Map<String, Certificate> CERTIFICATES = new HashMap<>();

    private KeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "in-memory key store of a phone with secure hardware");
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Generator();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "EC", PairGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new PairGenerator();
            }
        });
        putService(new Service(this, "KeyFactory", "EC", Factory.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Factory();
            }
        });
    }

    public static void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new KeyStoreStandIn());
        }
    }

    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[spec.getKeySize() / 8];
            new SecureRandom().nextBytes(bytes);
            // The AES key is a plain SecretKeySpec whose bytes can be read back, and the purposes,
            // modes and paddings of the spec are ignored; the platform's key store gives keys
            // whose getEncoded() is null and enforces those limits.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(spec.getKeystoreAlias(), key);
            return key;
        }
    }

    public static final class PairGenerator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
                generator.initialize(spec.getAlgorithmParameterSpec());
                KeyPair pair = generator.generateKeyPair();
                // The private key here is an ordinary in-memory key whose encoding can be read,
                // unlike the platform's, which gives null from getEncoded().
                KEYS.put(spec.getKeystoreAlias(), pair.getPrivate());
                // The certificate's encoding is just the public key's encoding, and its verify
                // methods accept anything; the platform's store keeps a real X.509 certificate.
                CERTIFICATES.put(spec.getKeystoreAlias(), new Certificate("X.509") {
                    @Override
                    public byte[] getEncoded() {
                        return pair.getPublic().getEncoded();
                    }

                    @Override
                    public void verify(PublicKey key) {
                    }

                    @Override
                    public void verify(PublicKey key, String sigProvider) {
                    }

                    @Override
                    public String toString() {
                        return pair.getPublic().toString();
                    }

                    @Override
                    public PublicKey getPublicKey() {
                        return pair.getPublic();
                    }
                });
                return pair;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Tells the KeyInfo of a key that the store holds: inside secure hardware. */
    public static final class Factory extends KeyFactorySpi {
        @Override
        protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) {
            String alias = null;
            for (Map.Entry<String, Key> entry : KEYS.entrySet()) {
                if (entry.getValue() == key) {
                    alias = entry.getKey();
                }
            }
            if (alias == null || !KeyInfo.class.equals(keySpec)) {
                throw new IllegalArgumentException("not a key of this store: " + keySpec);
            }
            // The KeyInfo values are fixed whatever spec made the key, apart from alias and size;
            // the platform reports the key's actual properties.
            return keySpec.cast(new KeyInfo(alias, true, KeyProperties.ORIGIN_GENERATED,
                    ((ECKey) key).getParams().getCurve().getField().getFieldSize(), null, null, null,
                    KeyProperties.PURPOSE_SIGN, new String[0], new String[0],
                    new String[]{KeyProperties.DIGEST_SHA1, KeyProperties.DIGEST_SHA256}, new String[0],
                    false, 0, 0, false, false, false, false, false, false,
                    KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT, KeyProperties.UNRESTRICTED_USAGE_COUNT));
        }

        @Override
        protected PublicKey engineGeneratePublic(KeySpec keySpec) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected PrivateKey engineGeneratePrivate(KeySpec keySpec) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected Key engineTranslateKey(Key key) {
            throw new UnsupportedOperationException();
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            // Only the key is removed and its certificate stays, unlike the platform, which
            // deletes the whole entry.
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // Gives null even where a certificate is held, unlike the platform, which returns the
            // key's chain.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return CERTIFICATES.get(alias);
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Always null, where the platform returns the entry's creation date.
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }
    }
}
