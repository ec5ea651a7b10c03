/*
 * Singleton Encoder whose encode always throws; its static block runs a nested call chain once.
 */
package app.lorlemex.support;

import app.crypto.EnumConverters;
import encoding.Encoder;

public final class DepthSevenRegistry
        implements Encoder
{
    public static final DepthSevenRegistry INSTANCE = new DepthSevenRegistry();

    static
    {
        // Runs at class initialisation, after INSTANCE is assigned: seven nested calls on
        // FieldTag.class, seeded with FieldTagValue(1), with 2 to 7 passed from innermost outward;
        // the outer result is dropped.
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class, new FieldTagValue(1)), 2)), 3)), 4)), 5)), 6)),
                7)));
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
