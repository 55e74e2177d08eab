/*
 * Formats a message with String.format and writes it to Android's log under one tag, at debug or
 * info level.
 */
package unnamed;

import android.util.Log;

/**
 * Writes formatted messages to the log.
 */
public class Logger {
    public static final String TAG = "#Logger";

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }
}
