/*
 * Checks three analytics pieces in isolation: the event forwarder's call into its logging
 * function, the breadcrumb listener's JSON lines sent to a registered sink, and the context string
 * factory rebuilding its config on each get. Each test passes lambdas or method references as the
 * collaborators and records what they receive.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import app.factory.ContextStringFactory;
import app.factory.ContextTextConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPartsTest {

    @Test
    public void forwarderLogsEachEventWithTheClxOrigin() {
        List<Object[]> logged = new ArrayList<>();
        Bundle params = new Bundle();
        // The lambda stands in for the logging function and records the origin, name and bundle of
        // each call.
        new AnalyticsEventForwarder((origin, name, bundle) -> logged.add(new Object[] {origin, name, bundle}))
                .logEvent("which_category_open", params);
        assertEquals(1, logged.size());
        assertEquals("clx", logged.get(0)[0]);
        assertEquals("which_category_open", logged.get(0)[1]);
        // assertSame requires the very bundle that was logged to be passed on, not a copy.
        assertSame(params, logged.get(0)[2]);
    }

    @Test
    public void breadcrumbsReachTheSinkOnlyOnceRegistered() throws Exception {
        BreadcrumbAnalyticsListener listener = new BreadcrumbAnalyticsListener();
        Bundle params = new Bundle();
        params.putString("filter", "Love");
        params.putInt("count", 3);
        List<String> crumbs = new ArrayList<>();
        // This event is logged before any sink exists, so it must not show up in crumbs later.
        listener.onEventLogged("dropped", params);
        listener.registerSink(crumbs::add);
        listener.onEventLogged("opened", params);

        assertEquals(1, crumbs.size());
        assertTrue(crumbs.get(0).startsWith("$A$:"));
        // Drops the four-character "$A$:" prefix; the rest must parse as JSON holding the event
        // name and a parameters object.
        JSONObject json = new JSONObject(crumbs.get(0).substring(4));
        assertEquals("opened", json.getString("name"));
        assertEquals("Love", json.getJSONObject("parameters").getString("filter"));
        assertEquals(3, json.getJSONObject("parameters").getInt("count"));
    }

    @Test
    public void factoryBuildsANewConfigFromTheProvidersOnEveryGet() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger calls = new AtomicInteger();
        ContextStringFactory factory = ContextStringFactory.create(
                () -> context, () -> "name", calls::incrementAndGet);
        ContextTextConfig first = factory.get();
        ContextTextConfig second = factory.get();
        assertNotSame(first, second);
        assertSame(context, first.context);
        assertEquals("name", first.name);
        assertEquals(1, first.value);
        assertEquals(2, second.value);
    }
}
