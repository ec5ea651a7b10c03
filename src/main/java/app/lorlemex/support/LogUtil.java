/*
 * Both methods prefix the name with "TRuntime." to form the tag. logDebug formats only when that
 * tag is loggable at debug level 3.
 */
package app.lorlemex.support;

import android.util.Log;

public abstract class LogUtil {

    public static void logDebug(String str, String str2, Object obj) {
        if (Log.isLoggable("TRuntime.".concat(str), 3)) {
            String.format(str2, new Object[]{obj});
        }
    }

    public static String tag(String str) {
        return "TRuntime.".concat(str);
    }
}
