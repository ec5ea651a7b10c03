package flow;

import t8.ChannelBuffer;
import z4.ComponentCallback;

/**
 * Continuation wrapper for collect operation.
 */
public final class CollectContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /** Reference to the flow being collected */
    public final ComponentCallback flow;

    /** Current suspension point in the state machine */
    public int label;

    /** Result from suspension */
    public Object result;

    /** Saved buffer state if suspended */
    public ChannelBuffer buffer;

    public CollectContinuation(ComponentCallback flow, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    /**
     * Resumes the collect state machine with the value delivered by the suspension.
     */
    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit tells the state machine that this is a resumption, not a first call
        // with a reused continuation.
        this.label = this.label | (-2147483648);
        // The emitter argument is null because the state machine reads its saved state from this
        // continuation.
        return this.flow.collect(null, this);
    }
}
