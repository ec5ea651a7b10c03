/*
 * Base class for the app's background loaders. A subclass supplies loadData and an observer pair;
 * this class runs loadData off the main thread, caches the last result, and hands the cache back
 * when the loader starts again.
 */
package app.lorlemex.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.sql.SQLException;

public abstract class AbstractDataLoader extends AsyncTaskLoader {
    public Object data;
    /**
     * Set when loadData throws, in which case the delivered result is null.
     */
    public Exception error;

    public AbstractDataLoader(final Context context) {
        super(context);
    }

    public abstract Object loadData() throws SQLException;

    /**
     * Caches every result but passes it on only while the loader is started.
     */
    @Override
    public final void deliverResult(final Object d) {
        isReset();
        this.data = d;
        if (this.isStarted()) {
            super.deliverResult(d);
        }
    }

    public abstract void registerObserver();

    /**
     * Every exception from loadData is caught and kept in error and null is returned, so a failure
     * arrives as null with error set.
     */
    @Override
    public final Object loadInBackground() {
        Object result = null;
        this.error = null;
        try {
            result = loadData();
        } catch (final Exception e) {
            this.error = e;
        }
        return result;
    }

    public abstract void unregisterObserver();

    /**
     * Cancels any running load, drops the cache and unregisters the observer, so a reset loader
     * holds no result.
     */
    @Override
    public final void onReset() {
        this.cancelLoad();
        if (this.data != null) {
            this.data = null;
        }
        unregisterObserver();
    }


    /**
     * Hands back the cached result, registers the observer, and loads again when content changed
     * or nothing is cached.
     */
    @Override
    public final void onStartLoading() {
        if (this.data != null) {
            deliverResult(this.data);
        }
        registerObserver();
        if (this.takeContentChanged() || this.data == null) {
            super.forceLoad();
        }
    }

    @Override
    public final void onStopLoading() {
        this.cancelLoad();
    }
}
