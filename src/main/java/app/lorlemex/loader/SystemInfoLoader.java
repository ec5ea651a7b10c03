/*
 * Loads the disclaimer text from DisclaimerLoader in the background and registers no observer, so
 * no broadcast triggers a reload.
 */
package app.lorlemex.loader;

import android.content.Context;

import app.lorlemex.support.DisclaimerLoader;

public final class SystemInfoLoader extends AbstractDataLoader {
    public SystemInfoLoader(final Context context) {
        super(context);
    }

    @Override
    public Object loadData() {
        final Context context = this.getContext();
        return DisclaimerLoader.loadDisclaimer(context);
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void unregisterObserver() {
    }
}
