/*
 * Singleton Encoder whose encode always throws; its static block runs a nested call chain.
 */
package app.lorlemex.support;

import app.crypto.EnumConverters;
import encoding.Encoder;

public final class DepthFiveRegistry
        implements Encoder
{
    public static final DepthFiveRegistry INSTANCE = new DepthFiveRegistry();

    static
    {
        // Runs once at class initialisation, after INSTANCE is set: five nested calls on
        // FieldTag.class, with 2 to 5 passed from innermost outward.
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class, new FieldTagValue(1)), 2)), 3)), 4)), 5)));
    }


    /**
     * Throws whatever EnumConverters.classCastOf returns for obj; obj2 is unused.
     */
    @Override
    public final void encode(Object obj, Object obj2)
    {
        throw EnumConverters.classCastOf(obj);
    }

}
