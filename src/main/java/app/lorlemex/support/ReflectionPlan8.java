/*
 * Singleton whose accept throws Failures.unexpected(obj) on every call and ignores value.
 */
package app.lorlemex.support;

import errors.Failures;

public final class ReflectionPlan8 implements encoding.Accepter {
    public static final ReflectionPlan8 INSTANCE = new ReflectionPlan8();

    static {
        // One u call on FieldTagImpl(1), made once at class load.
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(FieldTag.class, new FieldTagImpl(1)));
    }

    @Override
    public void accept(Object obj, Object value) {
        throw Failures.unexpected(obj);
    }
}
