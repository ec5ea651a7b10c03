/*
 * Holds one shared Encoder whose class initializer passes a five-level nested a_2 call chain to
 * a_2.y, and whose encode throws.
 */
package app.lorlemex.support;

import app.crypto.EnumConverters;
import encoding.Encoder;

public final class ClassBinderSeven implements Encoder {

    public static final ClassBinderSeven INSTANCE = new ClassBinderSeven();

    static {
        // Each of the four locals holds RuleType.class; they are passed in turn to a_2.u.
        Class<RuleType> firstTag = RuleType.class;
        Class<RuleType> secondTag = RuleType.class;
        Class<RuleType> thirdTag = RuleType.class;
        Class<RuleType> fourthTag = RuleType.class;
        // Built inside out: a_2.u(firstTag, new Rule(1)) goes to a_2.d with 2, then a_2.u with
        // secondTag and a_2.d with 3, and so on up to 5, and the outer a_2.u takes RuleType.class.
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(RuleType.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(fourthTag,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(thirdTag,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(secondTag,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(firstTag, new Rule(1)), 2)), 3)), 4)), 5)));
    }

    // Encoding always fails, whatever the value.
    @Override
    public final void encode(Object receiver, Object context) {
        // Throws what EnumConverters.classCastOf builds from the receiver; context is unused.
        throw EnumConverters.classCastOf(receiver);
    }
}
