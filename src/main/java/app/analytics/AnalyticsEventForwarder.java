/*
 * Adapts the EventLogger interface to AnalyticsConnector: each event is passed on unchanged, with
 * the fixed string "clx" placed ahead of its name and parameters.
 */
package app.analytics;

import android.os.Bundle;

import app.connector.AnalyticsConnector;

/**
 * A logger that forwards events to the analytics connector.
 */
public class AnalyticsEventForwarder implements EventLogger {

    private final AnalyticsConnector analyticsConnector;


    //********************************************************************************
    // Initialization
    //********************************************************************************

    public AnalyticsEventForwarder(final AnalyticsConnector analyticsConnector) {
        this.analyticsConnector = analyticsConnector;
    }


    //********************************************************************************
    // Interface: EventLogger
    //********************************************************************************

    @Override
    public void logEvent(final String name, final Bundle params) {
        // Name and params are forwarded as given, with no copying or checks.
        this.analyticsConnector.logEvent("clx", name, params);
    }
}
