/*
 * Singleton Encoder whose encode always throws; its static block makes one call on FieldTag.class.
 */
package app.lorlemex.support;

import app.crypto.EnumConverters;
import encoding.Encoder;

public final class DepthOneRegistry
        implements Encoder
{
    public static final DepthOneRegistry INSTANCE = new DepthOneRegistry();

    static
    {
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(FieldTag.class, new FieldTagValue(1)));
    }


    /**
     * Throws whatever classCastOf returns for obj.
     */
    @Override
    public final void encode(Object obj, Object obj2)
    {
        throw EnumConverters.classCastOf(obj);
    }

}
