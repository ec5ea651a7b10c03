/*
 * Gathers what the authorization pager shows: every key ring id with its tenant data and log
 * permission, plus the authorization count, in one AuthPagerDisplayData. While loading it also
 * works through three caches: the service message cache is cleared, a cached key ring info
 * response with items raises a deactivation toast on the activity's UI thread, and a cached shared
 * secret message sets loaded when the secret was reset and the LORLEMEX_ENCRYPTION feature is off.
 * The observer is created when the loader starts and is unregistered from LocalBroadcastManager on
 * reset.
 */
package app.lorlemex.loader;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lorlemex.db.LorleMexDatabaseHelper;
import app.lorlemex.db.ComponentInfoLoader;
import app.lorlemex.model.AuthPagerDisplayData;
import app.lorlemex.support.AppUtils;
import app.lorlemex.web.ToastRunnable;
import callbacks.CryptoHandler2;
import jalnotor.AppSettings;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.entity.KeyRingInfo;
import com.daldavex.lorlemex.entity.KeyRingInfoResponseMessageCache;
import com.daldavex.lorlemex.entity.SharedSecretMessageCache;
import com.daldavex.lorlemex.ui.asyncs.observers.AuthorizationObserver;
import com.j256.ormlite.dao.Dao;

import message.PendingListMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AuthorizationLoader extends AbstractDataLoader {
    public AuthorizationObserver observer;
    public CryptoHandler2 activity;

    public AuthorizationLoader(final Context context) {
        super(context);
    }

    @Override
    public Object loadData() throws SQLException {
        final Context context = this.getContext();
        final ArrayList result = new ArrayList();
        // A database error here leaves the id list with whatever was collected before it, possibly
        // nothing.
        try {
            final LorleMexDatabaseHelper instance = LorleMexDatabaseHelper.getInstance(context);
            final List keyrings = instance.getAllKeyRingInfos();
            final Iterator iter = keyrings.iterator();
            while (iter.hasNext()) {
                final Object item = iter.next();
                final KeyRingInfo info = (KeyRingInfo) item;
                final long keyRingId = info.getKeyRingId();
                result.add(keyRingId);
            }
        } catch (final SQLException ignored) {
        }
        final HashMap tenantNames = new HashMap();
        final HashMap perms = new HashMap();
        final Iterator iter = result.iterator();
        while (iter.hasNext()) {
            final Object item = iter.next();
            final Long keyRing = (Long) item;
            final Context ctx = this.getContext();
            // Same tenant lookup as FactoryStateLoader, but with the flag false.
            final Object name = ComponentInfoLoader.getKeyRingData(ctx, keyRing, false);
            tenantNames.put(keyRing, name);
            final Context ctx2 = this.getContext();
            boolean logAllowed;
            try {
                final LorleMexDatabaseHelper instance = LorleMexDatabaseHelper.getInstance(ctx2);
                final KeyRingInfo info = instance.getKeyRingInfo(keyRing);
                info.toString();
                // A key ring whose info cannot be read is shown without log permission.
                logAllowed = info.isHasLogPermission();
            } catch (final SQLException ignored) {
                logAllowed = false;
            }
            final Boolean hasLogPermission = Boolean.valueOf(logAllowed);
            perms.put(keyRing, hasLogPermission);
        }
        final AuthPagerDisplayData authState = new AuthPagerDisplayData();
        authState.keyRingInfoList = result;
        authState.logPermissions = perms;
        authState.tenantName = tenantNames;
        final Context ctx3 = this.getContext();
        final int missingCount = ComponentInfoLoader.getNumberOfAuthorizations(ctx3);
        authState.authorizationCount = missingCount;
        final Context ctx4 = this.getContext();
        final LorleMexDatabaseHelper instance2 = LorleMexDatabaseHelper.getInstance(ctx4);
        // Cleared on every load.
        instance2.clearServiceMessageCache();
        final Context ctx5 = this.getContext();
        final LorleMexDatabaseHelper instance3 = LorleMexDatabaseHelper.getInstance(ctx5);
        KeyRingInfoResponseMessageCache cache = null;
        try {
            if (instance3.keyRingInfoResponseMessageCacheDao == null) {
                instance3.keyRingInfoResponseMessageCacheDao = (Dao) instance3.getDao(KeyRingInfoResponseMessageCache.class);
            }
            final Dao dao = instance3.keyRingInfoResponseMessageCacheDao;
            // Only row 1 is read; any failure clears that cache instead of failing the load.
            cache = (KeyRingInfoResponseMessageCache) dao.queryForId(1);
        } catch (final Exception ignored) {
            instance3.clearKeyRingInfoResponseMessageCache();
        }

        if (cache != null) {
            final PendingListMessage pending = cache.getKeyRingInfoResponseMessage();
            final ArrayList pendingItems = pending.items;
            if (pendingItems != null && !pendingItems.isEmpty()) {
                final ArrayList itemsCopy = pending.items;
                // A deactivation toast needs activity to be set to an Lorlemex instance before
                // loading, or the cast or the call fails.
                final Lorlemex activityRef = (Lorlemex) this.activity;
                final String msg = AppUtils.joinLockingSystems(itemsCopy, R.string.locking_system_deactivated_text, activityRef);
                final ToastRunnable runnable = new ToastRunnable(activityRef, msg, 0);
                activityRef.runOnUiThread(runnable);
            }
            // Cleared after it is read, so a deactivation notice is shown by one load only.
            instance3.clearKeyRingInfoResponseMessageCache();
        }
        final LorleMexDatabaseHelper instance4 = LorleMexDatabaseHelper.getInstance(this.getContext());
        final Dao sharedDao = instance4.getSharedSecretMessageCacheDao();
        // Unlike the caches above, a database error here is not caught, so it ends loadData and
        // reaches error through loadInBackground.
        final SharedSecretMessageCache sharedCache = (SharedSecretMessageCache) sharedDao.queryForId(1);
        if (sharedCache != null) {
            AppSettings.getInstance(this.getContext());
            final boolean encryptionEnabled = AppSettings.isFeatureEnabled("LORLEMEX_ENCRYPTION");
            // With encryption enabled, a reset secret does not set loaded; the cache is cleared in
            // both cases.
            if (!encryptionEnabled && sharedCache.getSharedSecretMessage().secretResetted) {
                authState.loaded = true;
            }
            instance4.clearSharedSecretMessageCache();
        }
        return authState;
    }

    @Override
    public void registerObserver() {
        // Creates the observer only once, so repeated starts reuse it.
        if (this.observer == null) {
            final AuthorizationObserver auth = new AuthorizationObserver(this);
            this.observer = auth;
        }
    }

    @Override
    public void unregisterObserver() {
        // Unregistered from LocalBroadcastManager and forgotten, so the next start creates a new
        // one.
        final AuthorizationObserver auth = this.observer;
        if (auth != null) {
            final Context context = this.getContext();
            final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.unregisterReceiver(auth);
            this.observer = null;
        }
    }
}
