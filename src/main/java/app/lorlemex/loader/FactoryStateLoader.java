/*
 * Builds the same AuthPagerDisplayData as AuthorizationLoader, but only for key rings that report
 * a factory state, without log permissions, and with the tenant data looked up with the flag true.
 * It also reads the cached key ring info response to show a deactivation toast and the shared
 * secret cache to set loaded, clearing each after use. Only the key ring list read catches
 * database errors; an error from either cache ends loadData and reaches error. No observer is
 * registered, so no broadcast triggers a reload.
 */
package app.lorlemex.loader;

import android.content.Context;

import app.lorlemex.db.LorleMexDatabaseHelper;
import app.lorlemex.db.ComponentInfoLoader;
import app.lorlemex.model.AuthPagerDisplayData;
import app.lorlemex.support.AppUtils;
import app.lorlemex.web.ToastRunnable;
import callbacks.CryptoHandler2;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.entity.KeyRingInfo;
import com.daldavex.lorlemex.entity.KeyRingInfoResponseMessageCache;
import com.daldavex.lorlemex.entity.SharedSecretMessageCache;
import com.j256.ormlite.dao.Dao;

import message.PendingListMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class FactoryStateLoader extends AbstractDataLoader {
    public CryptoHandler2 activity;

    public FactoryStateLoader(final Context context) {
        super(context);
    }

    @Override
    public Object loadData() throws SQLException {
        final Context context = this.getContext();
        final ArrayList result = new ArrayList();
        // A database error stops collecting ids and leaves the list partial or empty.
        try {
            final LorleMexDatabaseHelper instance = LorleMexDatabaseHelper.getInstance(context);
            final List keyrings = instance.getAllKeyRingInfos();
            final Iterator iter = keyrings.iterator();
            while (iter.hasNext()) {
                final Object item = iter.next();
                final KeyRingInfo info = (KeyRingInfo) item;
                if (info.isHasFactoryState()) {
                    final long keyRingId = info.getKeyRingId();
                    result.add(keyRingId);
                }
            }
        } catch (final SQLException ignored) {
        }
        final HashMap tenantNames = new HashMap();
        final Iterator iter2 = result.iterator();
        while (iter2.hasNext()) {
            final Object item = iter2.next();
            final Long keyRing = (Long) item;
            final Context ctx = this.getContext();
            final Object name = ComponentInfoLoader.getKeyRingData(ctx, keyRing, true);
            tenantNames.put(keyRing, name);
        }
        final AuthPagerDisplayData authState = new AuthPagerDisplayData();
        authState.keyRingInfoList = result;
        authState.tenantName = tenantNames;
        final Context ctx2 = this.getContext();
        final int missingCount = ComponentInfoLoader.getNumberOfAuthorizations(ctx2);
        authState.authorizationCount = missingCount;
        final Context ctx3 = this.getContext();
        final LorleMexDatabaseHelper instance2 = LorleMexDatabaseHelper.getInstance(ctx3);
        // Unlike in AuthorizationLoader, this lookup is not wrapped in a try, so a failing query
        // ends the load.
        if (instance2.keyRingInfoResponseMessageCacheDao == null) {
            instance2.keyRingInfoResponseMessageCacheDao = (Dao) instance2.getDao(KeyRingInfoResponseMessageCache.class);
        }
        final Dao dao = instance2.keyRingInfoResponseMessageCacheDao;
        final KeyRingInfoResponseMessageCache cache = (KeyRingInfoResponseMessageCache) dao.queryForId(1);
        if (cache != null) {
            final PendingListMessage pending = cache.getKeyRingInfoResponseMessage();
            final ArrayList pendingItems = pending.items;
            if (pendingItems != null && !pendingItems.isEmpty()) {
                final ArrayList itemsCopy = pending.items;
                // The toast is posted through the activity field, so it has to hold a Lorlemex
                // instance whenever pending items exist.
                final Lorlemex activityRef = (Lorlemex) this.activity;
                final String msg = AppUtils.joinLockingSystems(itemsCopy, R.string.locking_system_deactivated_text, activityRef);
                final ToastRunnable runnable = new ToastRunnable(activityRef, msg, 0);
                activityRef.runOnUiThread(runnable);
            }
            instance2.clearKeyRingInfoResponseMessageCache();
        }
        // Uses the application context for the helper, where the earlier lookups use the loader's
        // context.
        final Context ctx4 = this.getContext().getApplicationContext();
        final LorleMexDatabaseHelper instance4 = LorleMexDatabaseHelper.getInstance(ctx4);
        final Dao sharedDao = instance4.getSharedSecretMessageCacheDao();
        final SharedSecretMessageCache sharedCache = (SharedSecretMessageCache) sharedDao.queryForId(1);
        if (sharedCache != null) {
            // Any reset secret sets loaded, with no check of the encryption feature; the cache is
            // cleared either way.
            final boolean encryptionEnabled = sharedCache.getSharedSecretMessage().secretResetted;
            if (encryptionEnabled) {
                authState.loaded = true;
            }
            instance4.clearSharedSecretMessageCache();
        }
        return authState;
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void unregisterObserver() {
    }
}
