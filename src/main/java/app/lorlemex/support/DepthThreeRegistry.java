/*
 * Singleton Encoder whose encode always throws; its static block runs a nested call chain.
 */
package app.lorlemex.support;

import app.crypto.EnumConverters;
import encoding.Encoder;

public final class DepthThreeRegistry
        implements Encoder
{
    public static final DepthThreeRegistry INSTANCE = new DepthThreeRegistry();

    static
    {
        // Runs once after INSTANCE is set: three nested calls on FieldTag.class, passing 2 then 3.
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class, new FieldTagValue(1)), 2)), 3)));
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
