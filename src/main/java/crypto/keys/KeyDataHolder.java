/*
 * Immutable holder for one Tink KeyTemplate.
 */
package crypto.keys;

import com.google.crypto.tink.proto.KeyTemplate;

public final class KeyDataHolder {
    public final KeyTemplate keyData;

    public KeyDataHolder(KeyTemplate keyData) {
        this.keyData = keyData;
    }
}
