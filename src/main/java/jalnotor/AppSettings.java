/*
 * Stores app settings in a static main store: an encrypted SharedPreferences file when it can be
 * created, otherwise the default plain preferences. getInstance must run first. It builds the
 * single instance, which sets both static stores, then writes the socket host and port from a
 * bundled XML properties resource. On first run, marked by a missing flag in the plain
 * preferences, it copies every String, Integer and Boolean plain entry into the main store and
 * deletes a fixed set of keys from the plain file. It then records flags there so the copy is not
 * repeated. The remaining static setters and getters are thin wrappers over the main store with
 * fixed defaults.
 */
package jalnotor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.preference.PreferenceManager;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.daldavex.lorlemex.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.InvalidPropertiesFormatException;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public final class AppSettings {

    /**
     * Set once by getInstance; every later getInstance call returns it unchanged.
     */
    public static AppSettings instance;
    private static final String REQUIRES_CRYPTO_UPDATE_K1 = "REQUIRES_CRYPTO_UPDATE_K1";
    private static final String REQUIRES_CRYPTO_UPDATE_K2 = "REQUIRES_CRYPTO_UPDATE_K2";
    /**
     * Main store used by every static getter and setter, so calling them before any AppSettings is
     * constructed throws NullPointerException.
     */
    public static SharedPreferences sharedPrefs;

    /**
     * apply() makes the value visible to later reads at once but writes it to disk asynchronously.
     */
    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setDefaultInt(int value) {
        setInt(value, "");
    }

    /**
     * Set by the constructor to the default plain preferences; in this class only isFlagEnabled
     * reads it.
     */
    public static SharedPreferences preferences;

    public static void setInt(int value, String key) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Copies one entry into the main store by its runtime type. Long, Float and string-set values
     * match none of the three checks and are skipped, and a value can match at most one check.
     */
    public static void putEntry(Map.Entry<String, ?> entry) {
        Object value = entry.getValue();
        if (value instanceof String) {
            setString(entry.getKey(), (String) entry.getValue());
            Objects.toString(entry.getValue());
        }
        if (entry.getValue() instanceof Integer) {
            String key = entry.getKey();
            setInt((Integer) entry.getValue(), key);
            Objects.toString(entry.getValue());
        }
        if (entry.getValue() instanceof Boolean) {
            setBoolean(entry.getKey(), (Boolean) entry.getValue());
            Objects.toString(entry.getValue());
        }
    }

    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setDefaultString(String value) {
        setString("", value);
    }


    public static boolean getBoolean(String key) {
        return sharedPrefs.getBoolean(key, false);
    }

    /**
     * Reads the plain preferences, not the main store. A missing battery warning key counts as on:
     * "pref_battery_state_warning_key" or, for example, "battery_warning_low" returns true unless
     * stored false, while any other missing key returns false.
     */
    public boolean isFlagEnabled(String key) {
        boolean hasBackground = "pref_battery_state_warning_key".equals(key) || key.contains("battery_warning_");
        return preferences.getBoolean(key, hasBackground);
    }

    private static final String LORLEMEX_ENCRYPTION = "LORLEMEX_ENCRYPTION";

    /**
     * Returns null when nothing is stored; a stored string that isn't valid Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    public static byte[] getDefaultBytes() {
        final String bytes = getString("");
        if (bytes == null) {
            return null;
        }
        return (Base64.decode(bytes, Base64.DEFAULT));
    }

    private static final String DISABLE_NFC_WARNING_DIALOG = "DISABLE_NFC_WARNING_DIALOG";
    private static final String IS_DATA_SYNC_NEW_APP_VERSION = "DATA_SYNC_NEW_APP_VERSION";
    private static final String AUTO_LOCKING_FUTURE_COMPONENTS = "AUTO_LOCKING_FUTURE_COMPONENTS";
    private static final String AUTO_LOCKING_INITIAL_ACTIVATION = "AUTO_LOCKING_INITIAL_ACTIVATION";

    /**
     * The constructor must run before loadProperties, because loadProperties writes through the
     * static store the constructor assigns.
     */
    public static AppSettings getInstance(Context c) {
        if (instance == null) {
            instance = new AppSettings(c);
            loadProperties(c);
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
            // The copy runs only while the plain file lacks this flag; the flag is written there
            // after the loop, so later first calls in a new process skip straight to returning the
            // instance.
            if (!preferences.contains(REQUIRES_CRYPTO_UPDATE_K1)) {
                // Keys removed from the plain preferences once copied over.
                ArrayList<String> list = new ArrayList<>();
                list.add("SOCKET_HOST");
                list.add("SOCKET_PORT");
                list.add("");
                list.add("");
                list.add("");
                list.add("");
                list.add("");
                list.add(LORLEMEX_ENCRYPTION);
                list.add("");
                list.add("");
                list.add("");
                list.add("VERSION");
                list.add("");
                list.add("");
                list.add("");
                list.add("");
                list.add("");
                list.add("");
                list.add("");
                list.add("");
                list.add("");
                list.add("");
                list.add("");
                list.add("BLE_CALIBRATE_WALLREADER");
                list.add("BLE_CALIBRATE_CYLINDER");
                list.add("SPLASH_CONFIRMED");
                list.add(DISABLE_NFC_WARNING_DIALOG);
                list.add("INSTALL_REFERRER_CODE");
                list.add(DISABLE_NFC_WARNING_DIALOG);
                list.add(IS_DATA_SYNC_NEW_APP_VERSION);
                list.add(AUTO_LOCKING_FUTURE_COMPONENTS);
                list.add(AUTO_LOCKING_INITIAL_ACTIVATION);
                // Each plain entry is copied into the main store first and then removed from the
                // plain file if its key is listed, so listed keys end up only in the main store.
                for (Map.Entry<String, ?> entry :
                        preferences.getAll().entrySet()) {
                    final String key = entry.getKey();
                    Objects.toString(entry.getValue());
                    putEntry(entry);
                    if (list.contains(entry.getKey())) {
                        preferences.edit().remove(entry.getKey()).apply();
                    }
                    // For the key the default setters use, both update flags are also written as
                    // true into the main store, while the plain file gets them as false below.
                    if ("".equals(entry.getKey())) {
                        putEntry(
                                new AbstractMap.SimpleEntry<>(
                                        AppSettings.REQUIRES_CRYPTO_UPDATE_K1,
                                        true));
                        putEntry(
                                new AbstractMap.SimpleEntry<>(
                                        AppSettings.REQUIRES_CRYPTO_UPDATE_K2,
                                        true));
                    }
                }

                // Marking the plain file ends the copy for good; the second loadProperties
                // rewrites the socket host and port, whose plain copies the loop has just removed.
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean(REQUIRES_CRYPTO_UPDATE_K1, false);
                edit.putBoolean(REQUIRES_CRYPTO_UPDATE_K2, false);
                edit.apply();
                loadProperties(c);
            }
            return instance;
        }


        return instance;
    }

    /**
     * Assigns both static stores, so a new instance replaces them for every caller. A failure
     * creating the encrypted file is swallowed and leaves sharedPrefs as it was: null on first
     * use, which triggers the fallback below.
     */
    public AppSettings(Context c) {
        try {
            sharedPrefs = EncryptedSharedPreferences.create(
                    c,
                    "enc_shared_prefs",
                    new MasterKey.Builder(c)
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
        }

        // Fall back to plain preferences when the encrypted store is unavailable.
        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(c);
    }

    /**
     * Returns 0 for a missing key, the same as a stored 0.
     */
    public static int getInt(String key) {
        return sharedPrefs.getInt(key, 0);
    }

    public static byte[] getKeyBytes() {
        final String bytes = getString("");
        if (bytes == null) {
            return null;
        }
        return (Base64.decode(bytes, Base64.DEFAULT));
    }

    public static byte[] getKeyBytesAlt() {
        final String bytes = getString("");
        if (bytes == null) {
            return null;
        }
        return (Base64.decode(bytes, Base64.DEFAULT));
    }

    /**
     * Returns null for a missing key, which the byte getters above pass on as a null result.
     */
    public static String getString(String key) {
        return sharedPrefs.getString(key, null);
    }


    public static boolean isLorlemexEncryption() {
        return getBoolean(LORLEMEX_ENCRYPTION);
    }

    public static boolean isDefaultEnabled() {
        return getBoolean("");
    }

    /**
     * Reads "host" and "port" from the XML resource into the main store; a port of "8080", for
     * example, is stored as the int 8080. A format or read error is caught before apply(), so
     * nothing is written. A missing or non-numeric port makes Integer.parseInt throw
     * NumberFormatException, which is not caught.
     */
    public static void loadProperties(Context c) {
        final InputStream stream = c.getResources().openRawResource(R.raw.lorlemex_properties);
        Properties properties = new Properties();
        try {
            final SharedPreferences.Editor edit = sharedPrefs.edit();
            properties.loadFromXML(stream);
            edit.putString("SOCKET_HOST", properties.getProperty("host"));
            edit.putInt("SOCKET_PORT", (Integer.parseInt(properties.getProperty("port"))));
            edit.apply();
            stream.close();
        } catch (
                InvalidPropertiesFormatException e) {
            e.getMessage();
        } catch (
                IOException e) {
            e.getMessage();
        }
    }

    public static void removeDefault() {
        final SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.remove("");
        edit.apply();
    }

    public static void enableDefault() {
        setBoolean("", true);
    }

    // The callers name the setters and getters above under these names too.
    public static void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void putFlag(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void setFlag(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void putString(String key, String value) {
        setString(key, value);
    }

    public static void putInt(int value, String key) {
        setInt(value, key);
    }

    /**
     * A stored 0 means not calibrated, so the built-in threshold applies again.
     */
    public static void resetCalibration(int value, String key) {
        setInt(value, key);
    }

    public static boolean getFlag(String key) {
        return getBoolean(key);
    }

    public static boolean isEnabled(String key) {
        return getBoolean(key);
    }

    public static boolean isFlagSet(String key) {
        return getBoolean(key);
    }

    public static boolean isFeatureEnabled(String key) {
        return getBoolean(key);
    }

    public static boolean getSettingsState(String key) {
        return getBoolean(key);
    }

    public static String getValue(String key) {
        return getString(key);
    }
}
