/*
 * A two-argument function that casts its inputs to a String and Quirks and returns
 * EncoderProfilesProviderFallback.a of them.
 */
package androidx.camera.camera2.internal.compat.workaround;

import androidx.camera.core.impl.Quirks;

import app.function.ChildList;

public final class ProfilesFallbackFunction implements ChildList {
    @Override // app.function.ChildList
    public final Object invoke(Object obj, Object obj2) {
        return EncoderProfilesProviderFallback.a((String) obj, (Quirks) obj2);
    }
}
