/*
 * Holds one shared Encoder whose class initializer makes a single a_2 call chain over RuleType,
 * and whose encode throws.
 */
package app.lorlemex.support;

import app.crypto.EnumConverters;
import encoding.Encoder;

public final class ClassBinderOne implements Encoder {

    public static final ClassBinderOne INSTANCE = new ClassBinderOne();

    static {
        // Runs once at class initialization, after INSTANCE is assigned: a_2.u takes
        // RuleType.class and new Rule(1), and a_2.y takes that result.
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(RuleType.class, new Rule(1)));
    }

    // Encoding always fails, whatever the value.
    @Override
    public final void encode(Object receiver, Object context) {
        // Throws whatever EnumConverters.classCastOf returns for the receiver; context is never
        // read.
        throw EnumConverters.classCastOf(receiver);
    }
}
