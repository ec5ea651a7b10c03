/*
 * Starts a coroutine: CoroutineFactory builds it from childList and the two completions and
 * intercepts it, then DispatchHelpers resumes it with UnitValue.INSTANCE. Any throwable during
 * start is sent to completion2 as a failure and rethrown.
 */
package app.lorlemex.support;

import callback.Completion;
import dispatch.DispatchHelpers;
import app.function.ChildList;
import resumable.Resumable;
import unit.UnitValue;

public abstract class CoroutineStarter {
    public static void startCoroutine(ChildList childList, Completion completion, Completion completion2) {
        try {
            Resumable createCoroutineCompletion = CoroutineFactory.intercepted(CoroutineFactory.create(childList, completion, completion2));

            DispatchHelpers.resumeCancellable(UnitValue.INSTANCE, createCoroutineCompletion);
        } catch (Throwable th) {
            // Reports the start failure to the completion before rethrowing
            completion2.resumeWith(ResultFactory.failureOf(th));
            // Rethrowing keeps the caller aware of the failure too.
            throw th;
        }
    }
}
