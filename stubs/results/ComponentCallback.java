package results;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.internal.zzh;

/**
 * Stand-in for ML Kit's continuation of a barcode detection (barcode-scanning, not served): hands
 * on the codes found, or the failure. The image size serves ML Kit's zoom suggestion, which the
 * app's options do not ask for.
 */
public final class ComponentCallback implements Continuation {
    public ComponentCallback(zzh scanner, int width, int height) {
    }

    @Override
    public Object then(Task task) {
        return task.getResult();
    }
}
