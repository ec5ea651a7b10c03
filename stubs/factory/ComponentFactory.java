package factory;

import barcode.BarcodeOptions;

import java.util.HashMap;
import java.util.Map;

import metrics.MetricsHolder;

import scanner.BarcodeDetector;

/**
 * Stand-in for ML Kit's LazyInstanceMap (common, not served): one instance per key, made on first
 * use. Kind 1 makes the barcode detector of scanner options, kind 2 the usage logger of the
 * vision library.
 */
public final class ComponentFactory {
    private final int kind;
    private final Map<Object, Object> instances = new HashMap<>();

    public ComponentFactory(int kind) {
        this.kind = kind;
    }

    public synchronized Object get(Object key) {
        Object instance = instances.get(key);
        if (instance == null) {
            instance = kind == 1 ? new BarcodeDetector((BarcodeOptions) key) : new MetricsHolder("vision-common");
            instances.put(key, instance);
        }
        return instance;
    }
}
