/*
 * Base continuation for coroutines tied to the empty context: getContext returns
 * CoroutineContexts.EMPTY, and the constructor rejects a non-null continuation with any other
 * context.
 */
package app.coroutines;

import coroutine.Continuation;
import coroutine.CoroutineContext;
import coroutine.CoroutineContexts;

public abstract class RestrictedCoroutine extends ContinuationImpl {

    @Override
    public CoroutineContext getContext() {
        return CoroutineContexts.EMPTY;
    }

    public RestrictedCoroutine(Continuation suspendBody) {
        super(suspendBody);
        // A null continuation skips the check.
        if (suspendBody != null && suspendBody.getContext() != CoroutineContexts.EMPTY) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }
}
