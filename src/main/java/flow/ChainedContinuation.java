/*
 * Holds the saved state of a suspended call; when resumed, it stores the result, flags the label,
 * and re-enters upstream.awaitClose with a null first argument and itself as the continuation.
 */
package flow;

import app.holder.TaggedHolder;
import r8.FlowSource;

public final class ChainedContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /** Reference to parent callback */
    public final TaggedHolder upstream;

    /** Resume point */
    public int label;

    /** Result passed on resumption */
    public Object result;

    /** Saved source */
    public FlowSource savedSource;

    public ChainedContinuation(TaggedHolder upstream, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.upstream = upstream;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // ORs in the sign bit (Integer.MIN_VALUE) and keeps the low bits, so a label of 2 becomes
        // 0x80000002.
        this.label = this.label | (-2147483648);
        return this.upstream.awaitClose(null, this);
    }
}
