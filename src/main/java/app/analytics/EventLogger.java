package app.analytics;

import android.os.Bundle;

/**
 * Logs analytics events.
 */
public interface EventLogger {

    /**
     * Logs one event by name, with its values in params.
     */
    void logEvent(String name, Bundle params);
}
