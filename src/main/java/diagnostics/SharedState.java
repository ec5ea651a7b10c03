package diagnostics;

import components.ComponentCallback;

/**
 * Process-wide instance holding a {@link ComponentCallback} and a version string.
 */
public final class SharedState {

    public final ComponentCallback pool = new ComponentCallback(4);

    public static final String VERSION = "1.6";

    /**
     * Created during class initialization; every caller shares this single instance.
     */
    public static final SharedState INSTANCE = new SharedState();
}
