/*
 * Writes info and warning messages to the Android log under one shared tag, through a single
 * instance created when the class loads.
 */
package app.logging;

import android.util.Log;

/**
 * The library parts' logger.
 */
public final class Diagnostics {

    /**
     * Every message from both methods is logged under this tag, so filtering the log on it shows
     * them all.
     */
    static final String TAG = "Diagnostics";

    private static final Diagnostics LOGGER = new Diagnostics();

    private Diagnostics() {}

    public static Diagnostics logger() {
        return LOGGER;
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void warning(String message) {
        Log.w(TAG, message);
    }
}
