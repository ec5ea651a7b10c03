package androidx.camera.camera2.internal.compat.workaround;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure listeners chosen by kind; d also selects the value that TaskDispatcher reads for it.
 * Kind 26: a camera frame that could not be scanned is logged and the next frame is tried.
 */
public final class c_2 implements OnFailureListener {
    public final int d;

    public c_2(int kind) {
        this.d = kind;
    }

    /**
     * Every instance logs the same warning whatever d holds. The exception is passed on so that
     * its stack trace reaches the log.
     */
    @Override
    public final void onFailure(Exception exception) {
        Log.w("ScannerActivity", "Barcode detection failed", exception);
    }
}
