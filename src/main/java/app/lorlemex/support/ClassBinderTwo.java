/*
 * Holds one shared Encoder whose static block runs a three-level a_2 call chain once and whose
 * encode throws.
 */
package app.lorlemex.support;

import app.crypto.EnumConverters;
import encoding.Encoder;

public final class ClassBinderTwo implements Encoder {

    public static final ClassBinderTwo INSTANCE = new ClassBinderTwo();

    static {
        // Both locals hold RuleType.class.
        Class<RuleType> firstTag = RuleType.class;
        Class<RuleType> secondTag = RuleType.class;
        // a_2.u(firstTag, new Rule(1)) goes to a_2.d with 2, then secondTag with 3, then
        // RuleType.class and a_2.y.
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(RuleType.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(secondTag,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(firstTag, new Rule(1)), 2)), 3)));
    }

    // Encoding always fails, whatever the value.
    @Override
    public final void encode(Object receiver, Object context) {
        // Throws what EnumConverters.classCastOf returns; context is unused.
        throw EnumConverters.classCastOf(receiver);
    }
}
