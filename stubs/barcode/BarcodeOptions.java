package barcode;

/**
 * Stand-in for ML Kit's BarcodeScannerOptions (barcode-scanning, not served): the barcode formats
 * to read, as a bit set (256 is QR code). Equal options share one detector.
 */
public final class BarcodeOptions {
    public final int formats;

    public BarcodeOptions(int formats) {
        this.formats = formats;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BarcodeOptions && ((BarcodeOptions) other).formats == formats;
    }

    @Override
    public int hashCode() {
        return formats;
    }
}
