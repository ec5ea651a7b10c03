/*
 * Singleton accepter that rejects every call by throwing Failures.unexpected(obj) and ignores
 * value.
 */
package app.lorlemex.support;

import errors.Failures;

public final class ReflectionPlan13 implements encoding.Accepter {
    public static final ReflectionPlan13 INSTANCE = new ReflectionPlan13();

    static {
        Class<FieldTag> firstTagType = FieldTag.class;
        Class<FieldTag> secondTagType = FieldTag.class;
        Class<FieldTag> thirdTagType = FieldTag.class;
        // All three Class locals hold FieldTag.class. The chain wraps FieldTagImpl(1) with numbers
        // 2, 3 and 4 before y receives it, once when the class loads.
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(thirdTagType,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(secondTagType,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(firstTagType, new FieldTagImpl(1)), 2)), 3)), 4)));
    }

    @Override
    public void accept(Object obj, Object value) {
        throw Failures.unexpected(obj);
    }
}
