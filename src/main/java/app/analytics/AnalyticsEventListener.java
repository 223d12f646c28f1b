package app.analytics;

import android.os.Bundle;

/**
 * Receives analytics events.
 */
public interface AnalyticsEventListener {

    /**
     * Notifies the listener that an event was logged.
     *
     * @param name   The name of the event.
     * @param params The bundle of parameters of the event.
     */
    void onEventLogged(String name, Bundle params);
}
