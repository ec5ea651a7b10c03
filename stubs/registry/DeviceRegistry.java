package registry;

import java.util.HashMap;
import java.util.Map;

import scanner.BarcodeModule;

/**
 * Stand-in for ML Kit's MlKitContext (common, not served): the app's ML Kit components by class.
 */
public final class DeviceRegistry {
    private static final DeviceRegistry INSTANCE = new DeviceRegistry();
    private final Map<Class<?>, Object> components = new HashMap<>();

    private DeviceRegistry() {
        components.put(BarcodeModule.class, new BarcodeModule());
    }

    public static DeviceRegistry getInstance() {
        return INSTANCE;
    }

    public Object get(Class<?> type) {
        return components.get(type);
    }
}
