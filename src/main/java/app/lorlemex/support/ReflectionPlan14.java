/*
 * Shared INSTANCE; accept throws Failures.unexpected(obj) and never reads value.
 */
package app.lorlemex.support;

import errors.Failures;

public final class ReflectionPlan14 implements encoding.Accepter {
    public static final ReflectionPlan14 INSTANCE = new ReflectionPlan14();

    static {
        // Single u call on FieldTagImpl(1), run once at class load.
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(FieldTag.class, new FieldTagImpl(1)));
    }

    @Override
    public void accept(Object obj, Object value) {
        throw Failures.unexpected(obj);
    }
}
