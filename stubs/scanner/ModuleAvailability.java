package scanner;

/**
 * Stand-in for ML Kit's check for the bundled barcode model (barcode-scanning, not served): the
 * scanner here (zxing core) is bundled with the app.
 */
public final class ModuleAvailability {
    public static boolean isAvailable() {
        return true;
    }
}
