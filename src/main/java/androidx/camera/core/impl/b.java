package androidx.camera.core.impl;

import android.app.Activity;
import android.content.Intent;

import androidx.camera.core.ImageProxy;

import com.daldavex.lorlemex.activities.ScannerActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

/**
 * Success and completion listeners and holders, chosen by kind: 13 hands the first barcode found
 * back to the scanner's caller, 14 releases the analysed camera frame, 16 only holds its owner.
 */
public final class b implements OnSuccessListener, OnCompleteListener {
    public final int d;
    public final Object e;

    public b(int kind, Object owner) {
        this.d = kind;
        this.e = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.d) {
            case 13: {
                List barcodes = (List) result;
                // A frame without a code leaves the scanner running for the next frame.
                if (barcodes.isEmpty()) {
                    return;
                }
                ScannerActivity activity = (ScannerActivity) this.e;
                Intent data = new Intent();
                // Only the first barcode is used when one frame holds several.
                data.putExtra("SCANNER_PAIRING_CODE", ((Barcode) barcodes.get(0)).getRawValue());
                // The result is set before finish so that the caller receives it.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                return;
            }
            // Kinds other than 13 do nothing on success.
            default:
        }
    }

    /**
     * This casts e to ImageProxy whatever d is, so e must be the frame here. Closing it lets the
     * camera deliver the next frame.
     */
    @Override
    public final void onComplete(Task task) {
        ((ImageProxy) this.e).close();
    }
}
