package flow;

import p8.SlotState;

public final class ShareContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /** Reference to source shared flow */
    public final SharedFlow sharedFlow;

    /** Current emitter being processed */
    public FlowEmitter emitter;

    /** State machine label */
    public int label;

    /** Result passed on resumption */
    public Object result;

    /** Saved value being received */
    public Object savedValue;

    /** Saved slot state */
    public SlotState slotState;

    /** Slot holder in use */
    public SlotHolder bufferSlot;

    /** Source flow reference */
    public SharedFlow sourceFlow;

    public ShareContinuation(SharedFlow sharedFlow, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.sharedFlow = sharedFlow;
    }

    @Override
    public Object invokeSuspend(Object _result) {
        this.result = _result;
        this.label |= Integer.MIN_VALUE;
        sharedFlow.collect(null, this);
        // The return of collect is ignored and the call always reports suspension, so completion
        // comes only through this continuation.
        return kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
