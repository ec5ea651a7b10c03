package flow;

import r8.FlowBuffer;
import r8.FlowState;

public final class FlowContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /** Emitter receiving the values */
    public FlowEmitter emitter;

    /** Current flow state */
    public FlowState state;

    /** Saved buffer */
    public FlowBuffer buffer;

    /** Saved flag */
    public boolean done;

    /** Current state machine label */
    public int label;

    /** Result from sub-continuation */
    public Object result;

    public FlowContinuation(kotlin.coroutines.Continuation completion) {
        super(completion);
    }

    @Override
    public Object invokeSuspend(Object _result) {
        this.result = _result;
        // Same as OR-ing -2147483648: the high bit marks a resumed call.
        this.label |= Integer.MIN_VALUE;
        return FlowKt.emitAll(null, null, false, this);
    }
}
