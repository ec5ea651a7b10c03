/*
 * Property reference with no bound receiver and Timestamp as its owner. invoke calls get, and
 * computeReflected hands itself to Reflection.property1 and then returns itself.
 */
package kotlin.jvm.internal;

import com.google.firebase.Timestamp;

public abstract class n_2 extends PropertyReference1 implements kotlin.reflect.KProperty1 {
    public n_2(String name, String signature) {
        super(CallableReference.NO_RECEIVER, Timestamp.class, name, signature, 0);
    }

    @Override
    public final kotlin.reflect.KCallable computeReflected() {
        Reflection.property1(this);
        return this;
    }

    @Override
    public final Object invoke(Object obj) {
        return get(obj);
    }
}
