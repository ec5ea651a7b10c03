/*
 * Background task that delivers a service message cached in the database to a
 * ProxySyncResultActivity. doInBackground reads the cache row with id 1 and returns its proxy
 * service message. onPostExecute, on the UI thread, dispatches a non-null result through
 * SyncMessageHandler and then deletes that row so it is delivered once.
 */
package app.lorlemex.web;

import android.content.Intent;
import android.os.AsyncTask;

import app.lorlemex.support.SyncMessageHandler;
import app.lorlemex.db.LorleMexDatabaseHelper;

import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.entity.ServiceMessageCache;

import java.sql.SQLException;

import result.CardResult;

public final class SyncMessageTask extends AsyncTask<Void, Void, Object> {
    public final ProxySyncResultActivity activity;

    public SyncMessageTask(ProxySyncResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground(Void... voids) {
        try {
            LorleMexDatabaseHelper dbHelper = LorleMexDatabaseHelper.getInstance(activity.getApplicationContext());
            // The DAO is created lazily and kept on the shared helper, so whichever method runs
            // first creates it.
            if (dbHelper.serviceMessageCacheDao == null) {
                dbHelper.serviceMessageCacheDao = dbHelper.getDao(ServiceMessageCache.class);
            }
            Object obj = dbHelper.serviceMessageCacheDao.queryForId(1);
            if (obj != null) {
                return ((ServiceMessageCache) obj).getProxyServiceMessage();
            }
        } catch (SQLException ex) {
            final int DEFAULT_FLAG = ProxySyncResultActivity.SYNC_FLAG;
        }
        // A missing row and a SQLException both end as null, which onPostExecute skips.
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        CardResult cardResult = (CardResult) obj;
        if (cardResult != null) {
            Intent intent = new Intent();
            intent.putExtra("SERVICE_MSG", cardResult);
            SyncMessageHandler.dispatchServiceMessage(intent, activity);
            try {
                LorleMexDatabaseHelper dbHelper = LorleMexDatabaseHelper.getInstance(activity.getApplicationContext());
                if (dbHelper.serviceMessageCacheDao == null) {
                    dbHelper.serviceMessageCacheDao = dbHelper.getDao(ServiceMessageCache.class);
                }
                // The row is deleted only after dispatch returns, and the delete runs on the UI
                // thread. If the delete fails, the row stays for a later run to read again.
                dbHelper.serviceMessageCacheDao.deleteById(1);
            } catch (SQLException ex) {
                final int DEFAULT_FLAG = ProxySyncResultActivity.SYNC_FLAG;
            }
        }

        super.onPostExecute(cardResult);
    }
}
