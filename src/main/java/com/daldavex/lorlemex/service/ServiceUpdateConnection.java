/*
 * Abstract job service that binds a caching service and then, for each work item, waits for that
 * service to be ready, loads a key and session, and dispatches the intent by its extras to
 * handleKeyIntent or handleIntent. Responses go through cacheAndBroadcast. While the app is in the
 * background, three response types are stored in single-row caches. While the app is in the
 * foreground, responses are sent as local broadcasts. Key, session and network failures are
 * reported as CountMessage responses through the same path.
 */
package com.daldavex.lorlemex.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lorlemex.support.AppUtils;
import app.lorlemex.support.DatabaseHelper;

import app.lorlemex.db.LorleMexDatabaseHelper;

import com.daldavex.lorlemex.entity.KeyRingInfoResponseMessageCache;
import com.daldavex.lorlemex.entity.ServiceMessageCache;
import com.daldavex.lorlemex.entity.SharedSecretMessageCache;

import java.security.InvalidKeyException;
import java.sql.SQLException;

import app.protocol.ProxyThread;

import app.crypto2.SessionException;

import app.crypto2.SecureSession;

import message.PendingListMessage;
import message.ResultMessage;
import message.CodeListMessage;
import message.CountMessage;
import message.Message2;
import message.PingMessage;
import message.PairingResultMessage;

import keys.SecretKeyHolder;

import result.CardResult;

/**
 * Base job service that handles update intents once the caching service is ready
 * and caches or broadcasts the resulting messages.
 */
public abstract class ServiceUpdateConnection extends JobIntentService {

    public boolean cachingBound;
    public CachingService cachingService;

    public DatabaseHelper messageSession;
    public SecretKeyHolder secretKey;
    public SecureSession sessionResult;

    /**
     * Static, so shared by every instance; set to true once a work item has passed the wait loop.
     */
    public static boolean handlingWork = false;

    public LorleMexDatabaseHelper databaseHelper;

    public Context context;

    /**
     * Handles connection to the caching service.
     */
    public final transient ProxyThread serviceConnection = new ProxyThread(this, 3);

    /**
     * In the background, CardResult, PendingListMessage and PairingResultMessage are each stored
     * with id 1 through createOrUpdate, so a newer message replaces the older row. Other types are
     * neither stored nor broadcast then.
     */
    public final void cacheAndBroadcast(Message2 response) {
        if (response instanceof CardResult && !AppUtils.isAppInForeground(getApplicationContext())) {
            try {
                LorleMexDatabaseHelper helper = LorleMexDatabaseHelper.getInstance(getApplicationContext());
                // The DAO is created lazily and kept on the singleton helper, so later calls reuse
                // it.
                if (helper.serviceMessageCacheDao == null) {
                    helper.serviceMessageCacheDao = helper.getDao(ServiceMessageCache.class);
                }
                helper.serviceMessageCacheDao.createOrUpdate(new ServiceMessageCache(1, (CardResult) response));
            } catch (SQLException e) {
                // An SQLException is not rethrown; the message stays uncached and the method goes
                // on to the broadcast check.
                e.getMessage();
            }
        } else if (response instanceof PendingListMessage && !AppUtils.isAppInForeground(getApplicationContext())) {
            try {
                LorleMexDatabaseHelper helper = LorleMexDatabaseHelper.getInstance(getApplicationContext());
                if (helper.keyRingInfoResponseMessageCacheDao == null) {
                    helper.keyRingInfoResponseMessageCacheDao = helper.getDao(KeyRingInfoResponseMessageCache.class);
                }
                helper.keyRingInfoResponseMessageCacheDao.createOrUpdate(new KeyRingInfoResponseMessageCache(1, (PendingListMessage) response));
            } catch (SQLException e) {
                e.getMessage();
            }
        } else if (response instanceof PairingResultMessage && !AppUtils.isAppInForeground(getApplicationContext())) {
            try {
                LorleMexDatabaseHelper.getInstance(getApplicationContext()).getSharedSecretMessageCacheDao().createOrUpdate(new SharedSecretMessageCache(1, (PairingResultMessage) response));
            } catch (SQLException e) {
                e.getMessage();
            }
        }

        if (AppUtils.isAppInForeground(getApplicationContext())) {
            // The action depends on the type: ResultMessage gives REPLACE_PHONE_INIT,
            // CodeListMessage gives REPLACE_PHONE_STATUS, and any other type gives the
            // ServiceUpdate class name.
            Intent intent = new Intent(response instanceof ResultMessage ? "REPLACE_PHONE_INIT" : response instanceof CodeListMessage ? "REPLACE_PHONE_STATUS" : ServiceUpdate.class.getName());
            intent.putExtra("SERVICE_MSG", response);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // BIND_AUTO_CREATE creates CachingService if it is not already running.
        if (!cachingBound) {
            Intent cachingIntent = new Intent(this, CachingService.class);
            bindService(cachingIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        context = getApplicationContext();
        databaseHelper = LorleMexDatabaseHelper.getInstance(this);
    }

    @Override
    public final void onHandleWork(Intent intent) {
        // Without a network no session is opened; a CountMessage(8) is sent unless the intent is a
        // silent update.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            try {
                // Wait until the caching service is bound and ready
                while (true) {
                    // The loop polls every 20 ms with no timeout, so the work thread blocks until
                    // the caching service is bound and initialized.
                    if (cachingBound && (cachingService != null && cachingService.initialized)) {
                        secretKey = cachingService.secretKey;
                        // A new DatabaseHelper is built for each work item from the current key
                        // and closed in the finally block.
                        messageSession = new DatabaseHelper(this, secretKey);
                        sessionResult = messageSession.loadEntry(null);
                        break;
                    }

                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        // An interrupt does not end the wait; polling continues.
                        e.getMessage();
                    }
                }

                handlingWork = true;

                intent.toString();

                // The order matters: KEY_ADD_COMPONENT with KEY_PROXY goes to handleKeyIntent,
                // while KEY_ADD_COMPONENT alone falls through to handleIntent.
                if (intent.hasExtra("KEY_ADD_COMPONENT") && intent.hasExtra("KEY_PROXY")) {
                    handleKeyIntent(intent);
                }
                else if (intent.hasExtra("KEY_PROXY")) {
                    // A proxied log request sends a PingMessage before the key handling runs.
                    if (intent.hasExtra("KEY_LOG_REQUEST")) cacheAndBroadcast(new PingMessage());
                    handleKeyIntent(intent);
                }
                else if (intent.hasExtra("KEY_REMOVE_COMPONENT")) {
                    handleKeyIntent(intent);
                }
                else if (intent.hasExtra("BLE_SYNC_APP_SILENT_UPDATE") || intent.hasExtra("com.daldavex.lorlemex.PAIRING_CODE") || intent.hasExtra("KEY_REPLACE_COMPONENT")
                        || intent.hasExtra("KEY_CONFIRM_REPLACEMENT") || intent.hasExtra("KEY_ADD_COMPONENT") || intent.hasExtra("KEY_UPDATE_COMPONENT")
                        || intent.hasExtra("KEY_CHECK_COMPONENT") || intent.hasExtra("KEY_CONFIRM_DAMAGED")){
                    handleIntent(intent);
                }
                // Normal Ping message.
                else {
                    // Intents with none of the listed extras count as a normal ping.
                    cacheAndBroadcast(new PingMessage());
                    handleIntent(intent);
                }

            } catch (InvalidKeyException e) {
                // Key failures are reported as CountMessage(2) and session failures as
                // CountMessage(1), through the same cache-or-broadcast path.
                cacheAndBroadcast(new CountMessage(2));
            } catch (SessionException e) {
                cacheAndBroadcast(new CountMessage(1));
            } finally {
                // Finally the resources used by the messageSession object are closed
                if (messageSession != null) {
                    messageSession.close();
                }
            }
        } else {
            // A silent update without a network ends without any message.
            if (!intent.hasExtra("BLE_SYNC_APP_SILENT_UPDATE")) {
                cacheAndBroadcast(new CountMessage(8));
            }
        }
    }

    public abstract void handleIntent(Intent intent);

    /**
     * Exceptions thrown here are caught in onHandleWork and turned into CountMessage responses.
     */
    public abstract void handleKeyIntent(Intent intent) throws SessionException, InvalidKeyException;
}
