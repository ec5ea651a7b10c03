package metrics;

import app.device.ExecutorHolder;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import common.VersionLookup;

import java.util.HashMap;

/**
 * Stand-in for ML Kit's usage logger of one library (common, not served): the library's name, its
 * version (looked up in the background) and when each kind of event was last logged.
 */
public final class MetricsHolder {
    public final String libraryName;
    public final Task versionTask;
    public final HashMap lastLoggedTimes = new HashMap();

    public MetricsHolder(final String libraryName) {
        this.libraryName = libraryName;
        this.versionTask = Tasks.call(ExecutorHolder.INSTANCE, () -> VersionLookup.INSTANCE.lookup(libraryName));
    }
}
