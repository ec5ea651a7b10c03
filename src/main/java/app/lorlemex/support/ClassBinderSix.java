/*
 * Holds one shared Encoder; loading the class runs a seven-level nested a_2 call chain once, and
 * encode throws for every receiver.
 */
package app.lorlemex.support;

import app.crypto.EnumConverters;
import encoding.Encoder;

public final class ClassBinderSix implements Encoder {

    public static final ClassBinderSix INSTANCE = new ClassBinderSix();

    static {
        // All six locals refer to RuleType.class and feed the a_2.u calls from innermost to
        // outermost.
        Class<RuleType> firstTag = RuleType.class;
        Class<RuleType> secondTag = RuleType.class;
        Class<RuleType> thirdTag = RuleType.class;
        Class<RuleType> fourthTag = RuleType.class;
        Class<RuleType> fifthTag = RuleType.class;
        Class<RuleType> sixthTag = RuleType.class;
        // Inside out: a_2.u(firstTag, new Rule(1)) goes to a_2.d with 2; each next tag wraps it
        // with a_2.u and then a_2.d with 3 through 7, and the outermost a_2.u takes RuleType.class
        // before a_2.y.
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(RuleType.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(sixthTag,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(fifthTag,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(fourthTag,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(thirdTag,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(secondTag,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(firstTag, new Rule(1)), 2)), 3)), 4)), 5)), 6)),
                7)));
    }

    // Encoding always fails, whatever the value.
    @Override
    public final void encode(Object receiver, Object context) {
        // Throws the exception EnumConverters.classCastOf gives for the receiver; context is
        // ignored.
        throw EnumConverters.classCastOf(receiver);
    }
}
