package app.device;

import android.content.Context;

import app.callbacks.Interceptor;
import app.components.ComponentFactory;
import app.crypto.EngineWrapper;
import app.logger.Logger;
import app.logger.NoOpLogger;
import app.logging.LoggerFactory;
import app.models.ModelContext;
import app.models.ModelLoader;
import app.modules.ModuleVersions;
import app.modules.SelectionResult;
import app.modules.VersionPolicy;
import app.support.CleanerTask;
import app.lorlemex.support.DatabaseHelper;


import java.lang.ref.ReferenceQueue;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Set;

/**
 * One class serves several factory and callback roles. Only createComponent looks at kind; the
 * other methods behave the same for every instance.
 */
public final class ProtocolRegistry implements EngineWrapper, LoggerFactory, Interceptor, ComponentFactory, VersionPolicy {
    /**
     * Selects what createComponent builds: 3 yields a cleaner, and any other value yields a
     * ModelLoader.
     */
    public final int kind;

    public ProtocolRegistry(int kind) {
        this.kind = kind;
    }

    @Override
    public Object getInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        // A null provider falls back to the default provider search. Either branch throws
        // NoSuchAlgorithmException if no provider offers the algorithm.
        return provider == null ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, provider);
    }

    // Prefers the local module version and falls back to the remote one.
    @Override
    public SelectionResult selectModule(Context context, String moduleId, ModuleVersions versions) {
        SelectionResult result = new SelectionResult();
        // A version of 0 is treated as absent; any nonzero value counts as available.
        int localVersion = versions.getLocalVersion(context, moduleId);
        result.localVersion = localVersion;
        // When the local version is nonzero, the remote version is never queried, so remoteVersion
        // keeps the default value that SelectionResult gives it. For example, local 5 gives
        // selection -1 with remoteVersion unset.
        if (localVersion != 0) {
            result.selection = -1;
        } else {
            // This is reached only when no local version exists. The third argument is always true
            // here.
            int remoteVersion = versions.getRemoteVersion(context, moduleId, true);
            result.remoteVersion = remoteVersion;
            // If both versions are 0, selection is not assigned and keeps SelectionResult's
            // default value. For example, local 0 and remote 3 give selection 1, while local 0 and
            // remote 0 leave selection unset.
            if (remoteVersion != 0) {
                result.selection = 1;
            }
        }
        return result;
    }

    @Override
    public Object createComponent(DatabaseHelper databaseHelper) {
        // Any kind other than 3, including 0 and negative values, falls through to the default
        // branch.
        switch (this.kind) {
            case 3:
                // Starts a daemon thread that cleans up released references.
                Cleaner cleaner = new Cleaner();
                CleanupAction action = new CleanupAction();
                // The queue and the reference set are taken from the cleaner, so the background
                // task and the cleaner share state.
                ReferenceQueue referenceQueue = cleaner.queue;
                Set set = cleaner.references;
                // The cleaner registers a reference to itself, with the set included, so that the
                // action is queued once the cleaner becomes unreachable.
                set.add(new CleanableReference(cleaner, referenceQueue, set, action));
                // The task drains the same queue that the registered references report to. It must
                // be given this queue and set, not new ones.
                CleanerTask task = new CleanerTask(3, referenceQueue, set);
                Thread thread = new Thread(task, "MlKitCleaner");
                // This is set before start(); Thread rejects setDaemon on a thread that is already
                // running. As a daemon, the thread does not keep the process alive on exit.
                thread.setDaemon(true);
                thread.start();
                return cleaner;
            default:
                // All three dependencies are fetched from the helper by class on every call, so
                // each call creates a new ModelLoader.
                return new ModelLoader((ModelContext) databaseHelper.get(ModelContext.class), (ModelFileStore) databaseHelper.get(ModelFileStore.class), (ModelDownloader) databaseHelper.get(ModelDownloader.class));
        }
    }

    /**
     * Reported failures are dropped here: nothing is logged, rethrown or recorded.
     */
    @Override
    public void onFailure(Exception exc) {
    }

    @Override
    public Logger getLogger(String name) {
        // The name is ignored, and every caller receives the same shared no-op logger, so log
        // calls made through this factory produce no output.
        return NoOpLogger.INSTANCE;
    }
}
