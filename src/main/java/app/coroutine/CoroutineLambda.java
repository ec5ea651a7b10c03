/*
 * Resumes a coroutine step under the given parent continuation and context: a failed result is
 * rethrown, and any other resumed value is returned unchanged.
 */
package app.coroutine;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CoroutineLambda extends ContinuationImpl {
    
    public CoroutineLambda(Continuation continuation, CoroutineContext context) {
        super(continuation, context);
    }
    
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        
        return result;
    }
}
