package kotlin.jvm.internal;

import com.google.firebase.Timestamp;

public abstract class n_2 extends o_2 implements l8.f {
    public n_2(String name, String signature) {
        // Fixed owner class and no bound receiver; only name and signature vary between
        // subclasses.
        super(CallableReference.NO_RECEIVER, Timestamp.class, name, signature, 0);
    }

    @Override
    public final l8.b computeReflected() {
        r_2.a.getClass();
        // Returns itself as the reflected object.
        return this;
    }

    @Override
    public final Object invoke(Object obj) {
        // Calling it as a function is the same as reading the property from obj.
        return get(obj);
    }
}
