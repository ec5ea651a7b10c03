/*
 * accept on INSTANCE always throws the exception Failures.unexpected builds from obj; value is
 * unused.
 */
package app.lorlemex.support;

import errors.Failures;

public final class ReflectionPlan17 implements encoding.Accepter {
    public static final ReflectionPlan17 INSTANCE = new ReflectionPlan17();

    static {
        Class<FieldTag> firstTagType = FieldTag.class;
        // Wraps FieldTagImpl(1) with number 2 and passes the result to y when the class loads.
        android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(FieldTag.class,
                android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(firstTagType, new FieldTagImpl(1)), 2)));
    }

    @Override
    public void accept(Object obj, Object value) {
        throw Failures.unexpected(obj);
    }
}
