/*
 * Wraps a selector and a target object so that one UnaryFunction type can carry any of three
 * callbacks; invoke casts the stored target to the type the chosen case expects and forwards its
 * own argument.
 */
package androidx.camera.core.impl.utils;

import androidx.camera.core.CameraX;
import androidx.camera.lifecycle.LifecycleCameraProvider;
import androidx.camera.lifecycle.LifecycleCameraProviderImpl;

import function.UnaryFunction;

// Dispatches to one of several function bodies, chosen by the selector.
public final class a_2 implements UnaryFunction {
    public final int d;
    public final Object e;

    public a_2(int selector, Object target) {
        this.d = selector;
        this.e = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.d) {
            case 0:
                return MappingRedirectableLiveData.c((MappingRedirectableLiveData) this.e, obj);
            case 1:
                return LifecycleCameraProvider.Companion.a((LifecycleCameraProviderImpl) this.e, (Void) obj);
            // Any selector other than 0 or 1 takes this branch, which needs the target to be a
            // CameraX.
            default:
                return LifecycleCameraProviderImpl.b((CameraX) this.e, (Void) obj);
        }
    }
}
