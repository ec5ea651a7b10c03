/*
 * Reads the disclaimer HTML asset for the device language. Each code from BitFlags.toArray(2) goes
 * through EnumConverters.languageCodeOf, and the first one that equals the default locale's
 * language selects disclaimer/<code>/disclaimer.html; otherwise the English path is used. The
 * asset becomes a String, and an IOException gives an empty string.
 */
package app.lorlemex.support;

import android.content.Context;
import android.content.res.AssetManager;

import app.crypto.EnumConverters;
import app.ble.BitFlags;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public abstract class DisclaimerLoader {
    public static String loadDisclaimer(Context context) {
        String disclaimer_localized = "";
        try {
            AssetManager manager = context.getAssets();
            int[] array = BitFlags.toArray(2);
            int length = array.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    // Reached only when no code matched, including when the array is empty; null
                    // marks the English fallback below.
                    disclaimer_localized = null;
                    break;
                }
                int n = array[i];
                if (Locale.getDefault().getLanguage().equals(EnumConverters.languageCodeOf(n))) {

                    disclaimer_localized = String.format("disclaimer/%1$s/disclaimer.html", EnumConverters.languageCodeOf(n));

                    break;
                }
                i++;
            }
            // Falls back to the English disclaimer
            if (disclaimer_localized == null) {

                disclaimer_localized = String.format("disclaimer/%1$s/disclaimer.html", "en");

            }
            AssetManager assetManager = manager;
            InputStream inputStream = assetManager.open(disclaimer_localized);

            // The buffer is sized from available() and filled by a single read.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);

            inputStream.close();
            // Bytes are decoded with the platform default charset.
            disclaimer_localized = new String(buffer);
        } catch (IOException e) {

            e.toString();
            return "";
        }
        return disclaimer_localized;
    }
}
