package detection;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.internal.zzh;

import java.util.List;
import java.util.concurrent.Callable;

import vision.InputImageHolder;

/**
 * Stand-in for ML Kit's detection call (vision-common, not served): the scanner's detector run
 * on one image.
 */
public final class DetectorRunnable implements Callable<List<Barcode>> {
    private final zzh scanner;
    private final InputImageHolder image;

    public DetectorRunnable(zzh scanner, InputImageHolder image) {
        this.scanner = scanner;
        this.image = image;
    }

    @Override
    public List<Barcode> call() {
        return scanner.e_2.run(image);
    }
}
