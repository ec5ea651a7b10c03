package com.daldavex.lorlemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.daldavex.lorlemex.standin.KeyStoreStandIn;

import jalnotor.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings store over the encrypted preferences: the
 * app's own flags move into the encrypted store on the first start, while the settings screens'
 * keys stay in the default preferences and are read there.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    @Test
    public void firstStartMovesAppFlagsIntoEncryptedStoreAndReadsScreenSettingsInPlace() {
        // The key store is installed and the settings singleton dropped, so getInstance below runs
        // its first-start work.
        KeyStoreStandIn.install();
        AppSettings.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences plain = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously, so the values are present when getInstance reads them.
        plain.edit().putBoolean("SPLASH_CONFIRMED", true).putBoolean("LORLEMEX_ENCRYPTION", true)
                .putBoolean("ble_checkbox", true).commit();

        AppSettings settings = AppSettings.getInstance(context);

        assertTrue(AppSettings.isEnabled("SPLASH_CONFIRMED"));
        assertTrue(AppSettings.getFlag("LORLEMEX_ENCRYPTION"));
        // The moved flags are removed from the plain preferences, not copied.
        assertFalse(plain.contains("SPLASH_CONFIRMED"));
        assertFalse(plain.contains("LORLEMEX_ENCRYPTION"));
        assertEquals("127.0.0.1", AppSettings.getString("SOCKET_HOST"));

        // The settings screen switches Bluetooth off after the first start.
        plain.edit().putBoolean("ble_checkbox", false).commit();
        // Screen keys are read from the plain preferences on every call, so the later write is
        // seen.
        assertFalse(settings.isFlagEnabled("ble_checkbox"));
        // The battery warnings are on until the user switches them off.
        assertTrue(settings.isFlagEnabled("battery_warning_7"));

        // A PIN reset writes the flag off; the hands-free checks read it off, not as present.
        AppSettings.putBoolean("LORLEMEX_ENCRYPTION", false);
        assertFalse(AppSettings.getBoolean("LORLEMEX_ENCRYPTION"));
        // The write goes to the encrypted store; the plain preferences stay without the key.
        assertFalse(plain.contains("LORLEMEX_ENCRYPTION"));
    }
}
