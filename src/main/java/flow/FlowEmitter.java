/*
 * Declares emit, which passes one value along with a coroutine continuation.
 */
package flow;

public interface FlowEmitter {

    Object emit(Object value, kotlin.coroutines.Continuation continuation);

}
