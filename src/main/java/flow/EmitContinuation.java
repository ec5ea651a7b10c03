package flow;

/**
 * Continuation wrapper for emit operation.
 */
public final class EmitContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /** Collector performing emission */
    public final Emitter collector;

    /** Current state machine label */
    public int label;

    /** Result passed on resumption */
    public Object value;

    public EmitContinuation(Emitter collector, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public Object invokeSuspend(Object value) {
        this.value = value;
        this.label = this.label | (-2147483648);
        return this.collector.emit(null, this);
    }
}
