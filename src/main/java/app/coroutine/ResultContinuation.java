/*
 * Resumes a step that has only a parent continuation: a failed result is rethrown, and any other
 * resumed value is returned unchanged.
 */
package app.coroutine;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

public final class ResultContinuation extends RestrictedContinuationImpl {
    
    public ResultContinuation(Continuation continuation) {
        super(continuation);
    }
    
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        
        return result;
    }
}
