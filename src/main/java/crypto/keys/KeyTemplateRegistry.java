/*
 * Looks up a named key template in the shared KeyRegistry table and fails with an exception when
 * the name is not registered.
 */
package crypto.keys;

import app.crypto.EnumConverters;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public abstract class KeyTemplateRegistry {
    public static final byte[] EMPTY = new byte[0];

    public static KeyDataHolder getKeyTemplate(String templateName) throws GeneralSecurityException {
        AtomicReference reference = KeyRegistry.reference;
        Map unmodifiableMap;
        // The lock guards only the creation of the read-only view. The view still reads the
        // underlying map, so the get below runs outside the lock.
        synchronized (KeyRegistry.class) {
            unmodifiableMap = Collections.unmodifiableMap(KeyRegistry.keyTemplates);
        }
        KeyDataHolder keyDataHolder = (KeyDataHolder) unmodifiableMap.get(templateName);
        if (keyDataHolder != null) {
            return keyDataHolder;
        }
        // Both an unknown name and a name mapped to null end here.
        throw new GeneralSecurityException(EnumConverters.concatStrings("cannot find key template: ", templateName));
    }
}
