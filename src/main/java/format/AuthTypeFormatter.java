package format;

/**
 * Names of the BLE component types as they travel in bundles and intents: 1 = CYLINDER,
 * 2 = WALLREADER. A null name throws a NullPointerException, an unknown name or code an
 * IllegalArgumentException.
 */
public abstract class AuthTypeFormatter {
    public static int parse(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        // The match is case-sensitive: "cylinder" throws.
        if (name.equals("CYLINDER")) {
            return 1;
        }
        if (name.equals("WALLREADER")) {
            return 2;
        }
        throw new IllegalArgumentException("No component type " + name);
    }

    /**
     * Same result as parse.
     */
    public static int parseType(String name) {
        return parse(name);
    }

    /**
     * Same result as parse.
     */
    public static int parseComponentType(String name) {
        return parse(name);
    }

    /**
     * The inverse of parse: format(parse("WALLREADER")) is "WALLREADER".
     */
    public static String format(int type) {
        if (type == 1) {
            return "CYLINDER";
        }
        if (type == 2) {
            return "WALLREADER";
        }
        throw new IllegalArgumentException("No component type " + type);
    }

    /**
     * Same result as format.
     */
    public static String typeName(int type) {
        return format(type);
    }

    /**
     * Same result as format.
     */
    public static String toProxyType(int type) {
        return format(type);
    }
}
