package app.connector;

import android.os.Bundle;

/**
 * The analytics service that events are handed to, with the origin that logged them.
 */
public interface AnalyticsConnector {

    /**
     * origin names who logged the event; params carries its values.
     */
    void logEvent(String origin, String name, Bundle params);
}
