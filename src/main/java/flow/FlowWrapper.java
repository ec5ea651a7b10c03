/*
 * Delegates collect to the wrapped flow cast to SharedFlow, so a MutableFlow of any other class
 * throws ClassCastException.
 */
package flow;

public final class FlowWrapper implements Flow, FlowCollector {
    public final MutableFlow flow;

    public FlowWrapper(MutableFlow flow) {
        this.flow = flow;
    }

    @Override
    public Object collect(FlowEmitter emitter, kotlin.coroutines.Continuation continuation) {
        ((SharedFlow) flow).collect(emitter, continuation);
        // Returns the suspended marker whatever the delegate call returned.
        return kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
