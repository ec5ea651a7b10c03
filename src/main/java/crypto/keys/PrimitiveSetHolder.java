/*
 * Immutable holder for one PrimitiveCollection reference.
 */
package crypto.keys;

import primitives.PrimitiveCollection;

public final class PrimitiveSetHolder {
    public final PrimitiveCollection primitiveSet;

    public PrimitiveSetHolder(PrimitiveCollection primitiveSet) {
        this.primitiveSet = primitiveSet;
    }
}
