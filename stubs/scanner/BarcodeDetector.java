package scanner;

import android.media.Image;

import barcode.BarcodeOptions;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import vision.InputImageHolder;

/**
 * Stand-in for ML Kit's barcode detector task (barcode-scanning, not served; its model is
 * Google's): reads the codes in an image with zxing core. QR codes (format 256) are the one
 * format the app asks for, and the one read here.
 */
public final class BarcodeDetector {
    private final BarcodeOptions options;

    public BarcodeDetector(BarcodeOptions options) {
        this.options = options;
    }

    /**
     * Runs a detection on the executor; its task fails with what the detection throws, or is
     * cancelled through the token.
     */
    public Task a(Executor executor, final Callable detection, CancellationToken token) {
        final TaskCompletionSource source = new TaskCompletionSource(token);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.trySetResult(detection.call());
                } catch (Exception e) {
                    source.trySetException(e);
                }
            }
        });
        return source.getTask();
    }

    /** The codes in the image: a bitmap's pixels, or the luma plane of a YUV frame. */
    public List<Barcode> run(InputImageHolder image) {
        List<Barcode> barcodes = new ArrayList<>();
        if ((options.formats & 256) == 0) {
            return barcodes;
        }
        LuminanceSource luminance;
        if (image.bitmap != null) {
            int[] pixels = new int[image.width * image.height];
            image.bitmap.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height);
            luminance = new RGBLuminanceSource(image.width, image.height, pixels);
        } else {
            Image.Plane luma = image.image.getPlanes()[0];
            ByteBuffer buffer = luma.getBuffer().duplicate();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            luminance = new PlanarYUVLuminanceSource(data, luma.getRowStride(), image.height, 0, 0, image.width, image.height, false);
        }
        try {
            // Only one QR code per image is read here, while ML Kit's detector returns every
            // barcode it finds.
            barcodes.add(new Barcode(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(luminance))).getText()));
        } catch (ReaderException e) {
            // no code in this image
        }
        return barcodes;
    }
}
