/*
 * Singleton Encoder whose encode always throws; its static block runs a short call chain.
 */
package app.lorlemex.support;

import app.crypto.EnumConverters;
import encoding.Encoder;

public final class DepthTwoRegistry
        implements Encoder
{
    public static final DepthTwoRegistry INSTANCE = new DepthTwoRegistry();

    static
    {
        // Runs once after INSTANCE is set: two nested calls, passing 2.
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class, new FieldTagValue(1)), 2)));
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
