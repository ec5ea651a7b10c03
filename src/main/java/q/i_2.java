package q;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Fetches the push token on the messaging executor (kind 4) and completes the task with it, or
 * with the failure.
 */
public final class i_2 implements Runnable {
    public final int d;
    public final FirebaseMessaging e;
    public final TaskCompletionSource f;

    public i_2(int kind, FirebaseMessaging messaging, TaskCompletionSource taskSource) {
        this.d = kind;
        this.e = messaging;
        this.f = taskSource;
    }

    @Override
    public final void run() {
        try {
            // The call waits until the token is fetched, so run() belongs on a background
            // executor. Any Exception completes the task with that failure, so the task does not
            // stay pending; Errors are not caught.
            this.f.setResult(this.e.blockingGetToken());
        } catch (Exception e) {
            this.f.setException(e);
        }
    }
}
