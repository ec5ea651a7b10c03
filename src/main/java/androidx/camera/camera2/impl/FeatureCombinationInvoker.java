/*
 * Acts as a no-argument function that calls one of five static methods of
 * FeatureCombinationQueryImpl, chosen by the index fixed at construction, and passes it the stored
 * owner.
 */
package androidx.camera.camera2.impl;

import app.function.Function0;

public final class FeatureCombinationInvoker implements Function0 {
    public final int index;
    public final FeatureCombinationQueryImpl owner;

    public FeatureCombinationInvoker(FeatureCombinationQueryImpl featureCombinationQueryImpl, int i) {
        this.index = i;
        this.owner = featureCombinationQueryImpl;
    }

    @Override // app.function.Function0
    public final Object invoke() {
        // Indices 0 to 3 each pick one method; any other index, negatives included, falls through
        // to a.
        switch (this.index) {
            case 0:
                return FeatureCombinationQueryImpl.e(this.owner);
            case 1:
                return FeatureCombinationQueryImpl.c(this.owner);
            case 2:
                return FeatureCombinationQueryImpl.d(this.owner);
            case 3:
                return FeatureCombinationQueryImpl.b(this.owner);
            default:
                return FeatureCombinationQueryImpl.a(this.owner);
        }
    }
}
