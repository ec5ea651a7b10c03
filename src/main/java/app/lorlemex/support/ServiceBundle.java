/*
 * Copies five values out of a DatabaseHelper into typed final fields; each cast throws
 * ClassCastException at construction if the helper holds another type.
 */
package app.lorlemex.support;

public final class ServiceBundle {

    public ServiceBundle(DatabaseHelper helper) {
        this.settings = (SettingsStore) helper.settings;
        this.session = (KeyWrapper) helper.session;
        this.primaryStore = (Store) helper.primaryStore;
        this.secondaryStore = (Store) helper.secondaryStore;
        this.registry = (SyncStateKey) helper.registry;
    }

    public final SettingsStore settings;

    public final KeyWrapper session;

    public final Store primaryStore;

    public final Store secondaryStore;

    public final SyncStateKey registry;
}
