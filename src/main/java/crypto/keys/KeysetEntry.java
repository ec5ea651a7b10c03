/*
 * Immutable record of one keyset entry, grouping a primitive, its key, raw bytes, parameters,
 * output prefix, numeric id, type string and owning registry. Only the byte array is copied; every
 * other argument is stored by reference.
 */
package crypto.keys;

import java.util.Arrays;

import protos.KeyParametersProto;
import protos.OutputPrefix;

public final class KeysetEntry {
    public final Object primitive;
    public final Object key;
    public final byte[] bytes;
    public final KeyParametersProto keyParameters;
    public final OutputPrefix outputPrefix;
    public final int keyId;
    public final String keyType;
    public final KeyTemplateRegistry registry;

    public KeysetEntry(
            Object primitive,
            Object key,
            byte[] bytes,
            KeyParametersProto keyParameters,
            OutputPrefix outputPrefix,
            int keyId,
            String keyType,
            KeyTemplateRegistry registry)
    {
        this.primitive = primitive;
        this.key = key;
        // The copy keeps the caller's array from changing the entry later. A null bytes argument
        // throws a NullPointerException.
        this.bytes = Arrays.copyOf(bytes, bytes.length);
        this.keyParameters = keyParameters;
        this.outputPrefix = outputPrefix;
        this.keyId = keyId;
        this.keyType = keyType;
        this.registry = registry;
    }
}
