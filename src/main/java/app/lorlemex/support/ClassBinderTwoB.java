/*
 * Holds one shared Encoder; class loading runs a three-level nested a_2 call chain once, and
 * encode throws.
 */
package app.lorlemex.support;

import app.crypto.EnumConverters;
import encoding.Encoder;

public final class ClassBinderTwoB implements Encoder {

    public static final ClassBinderTwoB INSTANCE = new ClassBinderTwoB();

    static {
        // Both locals refer to RuleType.class.
        Class<RuleType> firstTag = RuleType.class;
        Class<RuleType> secondTag = RuleType.class;
        // Innermost a_2.u(firstTag, new Rule(1)) passes through a_2.d with 2, secondTag with 3,
        // then RuleType.class and a_2.y.
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(RuleType.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(secondTag,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(firstTag, new Rule(1)), 2)), 3)));
    }

    // Encoding always fails, whatever the value.
    @Override
    public final void encode(Object receiver, Object context) {
        // Throws the exception EnumConverters.classCastOf builds; context is ignored.
        throw EnumConverters.classCastOf(receiver);
    }
}
