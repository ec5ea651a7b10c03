/*
 * Holds one shared Encoder whose static block runs a four-level a_2 call chain once and whose
 * encode throws.
 */
package app.lorlemex.support;

import app.crypto.EnumConverters;
import encoding.Encoder;

public final class ClassBinderThree implements Encoder {

    public static final ClassBinderThree INSTANCE = new ClassBinderThree();

    static {
        // The three locals all hold RuleType.class.
        Class<RuleType> firstTag = RuleType.class;
        Class<RuleType> secondTag = RuleType.class;
        Class<RuleType> thirdTag = RuleType.class;
        // Innermost a_2.u(firstTag, new Rule(1)) is passed to a_2.d with 2, then wrapped for
        // secondTag and thirdTag with 3 and 4.
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(RuleType.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(thirdTag,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(secondTag,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(firstTag, new Rule(1)), 2)), 3)), 4)));
    }

    // Encoding always fails, whatever the value.
    @Override
    public final void encode(Object receiver, Object context) {
        // Throws what EnumConverters.classCastOf returns; context is unused.
        throw EnumConverters.classCastOf(receiver);
    }
}
