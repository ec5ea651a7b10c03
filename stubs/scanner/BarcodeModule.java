package scanner;

import app.device.ExecutorHolder;

import factory.ComponentFactory;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

/**
 * Stand-in for ML Kit's barcode scanning component (barcode-scanning, not served): one detector
 * per scanner options, and the executor detections run on.
 */
public final class BarcodeModule {
    public final ComponentFactory detectors = new ComponentFactory(1);
    public final ExecutorSelector executors = new ExecutorSelector();

    /** Detections run on ML Kit's background executor. */
    public static final class ExecutorSelector {
        public final Supplier<Executor> provider = () -> ExecutorHolder.INSTANCE;
    }
}
