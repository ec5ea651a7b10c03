/*
 * Checks at run time that an object is a Kotlin function of a given arity before it is used as
 * one.
 */
package kotlin.jvm.internal;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

public abstract class t_2 {
    // Throws a ClassCastException unless obj is null or a function taking i arguments.
    public static void a(int i, Object obj) {
        if (obj != null) {
            int arity = -1;
            if (obj instanceof Function) {
                // FunctionBase is checked first, so its own getArity wins. A Function that matches
                // none of these types keeps arity -1 and fails every check.
                if (obj instanceof FunctionBase) {
                    arity = ((FunctionBase) obj).getArity();
                } else if (obj instanceof Function0) {
                    arity = 0;
                } else if (obj instanceof Function1) {
                    arity = 1;
                } else if (obj instanceof Function2) {
                    arity = 2;
                } else if (obj instanceof Function3) {
                    arity = 3;
                } else if (obj instanceof Function4) {
                    arity = 4;
                }
            }
            // For example, a Function2 checked with i of 1 has arity 2, so it throws. The
            // exception's stack trace goes through Intrinsics.sanitizeStackTrace with this class's
            // name before it is thrown.
            if (!(obj instanceof Function) || arity != i) {
                String target = android.support.v4.media.a_2.f(i, "kotlin.jvm.functions.Function");
                String message = android.support.v4.media.a_2.z(obj.getClass().getName(), " cannot be cast to ", target);
                ClassCastException classCastException = new ClassCastException(message);
                Intrinsics.sanitizeStackTrace(classCastException, t_2.class.getName());
                throw classCastException;
            }
        }
    }
}
