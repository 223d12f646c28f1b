/*
 * Turns analytics events into breadcrumb strings once a sink has been registered. Each event is
 * serialized to JSON holding its name and a flat object of its parameters, prefixed with "$A$:",
 * and handed to the sink. Events that arrive before registerSink are dropped, and a serialization
 * failure is logged as a warning rather than passed to the caller.
 */
package app.analytics;

import android.os.Bundle;

import app.breadcrumbs.BreadcrumbRegistrar;
import app.breadcrumbs.BreadcrumbSink;

import app.logging.Diagnostics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An analytics event listener that sends events to the breadcrumb sink.
 */
public class BreadcrumbAnalyticsListener implements AnalyticsEventListener,
                                                    BreadcrumbRegistrar {

    /**
     * Null until registerSink is called, and a later call replaces it.
     */
    private BreadcrumbSink breadcrumbSink;


    //********************************************************************************
    // Initialization
    //********************************************************************************

    @Override
    public void registerSink(BreadcrumbSink sink) {
        this.breadcrumbSink = sink;
        Diagnostics.logger().info("Registered Firebase Analytics event receiver for " +
                                  "breadcrumbs");
    }


    //********************************************************************************
    // Interface: AnalyticsEventListener
    //********************************************************************************

    @Override
    public void onEventLogged(String name, Bundle params) {
        // Read the sink once so the check and the call see the same instance.
        BreadcrumbSink sink = this.breadcrumbSink;
        // With no sink registered, the event is discarded without being serialized.
        if (sink != null) {
            try {
                sink.handleBreadcrumb("$A$:" + toBreadcrumbJson(name, params));
            } catch (JSONException e) {
                Diagnostics.logger().warning("Unable to serialize Firebase Analytics " +
                                             "event to breadcrumb.");
            }
        }
    }


    //********************************************************************************
    // Utility methods
    //********************************************************************************

    private static String toBreadcrumbJson(final String name, final Bundle params)
            throws JSONException {

        JSONObject analyticsJson = new JSONObject();
        JSONObject paramsJson = new JSONObject();

        for (String key : params.keySet()) {
            // Values are put as they come from the bundle; JSONObject.put throws JSONException for
            // non-finite numbers, which fails the whole event.
            paramsJson.put(key, params.get(key));
        }

        analyticsJson.put("name", name);
        analyticsJson.put("parameters", paramsJson);

        // For example, name "open" with params {id: 5} gives
        // {"name":"open","parameters":{"id":5}}.
        return analyticsJson.toString();
    }
}
