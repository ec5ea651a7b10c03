package app.lorlemex.support;

import android.content.Context;

import com.daldavex.lorlemex.entity.BleComponentCache;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import app.lorlemex.db.LorleMexDatabaseHelper;
import app.ble.BitFlags;
import bluetooth.BluetoothComponent;

public abstract class AutoUnlockHandler {
    /**
     * Inserts or updates the cache row keyed by the locking system id. Skipped when BitFlags.isSet(1, flags)
     * holds. A SQLException is swallowed.
     */
    public static void onAutoUnlock(Context context, BluetoothComponent bluetoothComponent) {
        if (!BitFlags.isSet(1, bluetoothComponent.flags)) {
            LorleMexDatabaseHelper instance = LorleMexDatabaseHelper.getInstance(context);
            try {
                // Created lazily and kept on the shared helper.
                if (instance.bleComponentCacheDao == null) {
                    instance.bleComponentCacheDao = instance.getDao(BleComponentCache.class);
                }
                Dao dao = instance.bleComponentCacheDao;
                BleComponentCache bleComponentCache = (BleComponentCache) dao.queryForId(bluetoothComponent.lockingSystemId);
                if (bleComponentCache == null) {
                    dao.createIfNotExists(new BleComponentCache(bluetoothComponent.lockingSystemId, bluetoothComponent));
                    return;
                }
                // Carry the stored value of the cached component over to the new one
                bluetoothComponent.storedValue = bleComponentCache.getBluetoothComponent().storedValue;
                // The caller's object, now mutated, replaces the cached component.
                bleComponentCache.setBluetoothComponent(bluetoothComponent);
                dao.update(bleComponentCache);
            } catch (SQLException unused) {
            }
        }
    }
}
