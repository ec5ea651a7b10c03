package app.device;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for ML Kit's background executor (common, not served): ML Kit's work, one task at a
 * time, off the main thread.
 */
public enum ExecutorHolder implements Executor {
    INSTANCE;

    private final Executor thread = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable command) {
        thread.execute(command);
    }
}
