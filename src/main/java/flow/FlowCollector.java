/*
 * Declares collect, which takes an emitter and a coroutine continuation.
 */
package flow;

public interface FlowCollector {

    Object collect(FlowEmitter emitter, kotlin.coroutines.Continuation continuation);

}
