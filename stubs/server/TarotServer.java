/*
 * Stand-in for the prediction and horoscope servers that the app reads, which cannot be had here.
 * It answers the two requests the app sends, computing each answer from the request:
 *   /app/tarot/apicall.php?lang=..&indexes=a,b,c
 *       {"response":[{"name":..,"prediction":..}, ...]}, one entry per index, in order
 *   /app/tarot/daily_horoscope.php?name=..&date=..&horosType=..
 *       {"response":[{"name":..,"description":..,"date":..}]}
 * It listens on 127.0.0.1:80; runs and tests map the app's host names to it with a hosts file
 * given to the JVM (-Djdk.net.hosts.file=stubs/hosts).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TarotServer implements AutoCloseable {

    private static final String[] THEMES = {
        "a new beginning", "hidden strength", "a choice of the heart", "patience rewarded",
        "change that frees you", "a message from afar", "steady work", "an old bond renewed",
        "courage in doubt", "rest and healing", "a sudden insight",
    };
    private static final String[] ADVICE = {
        "Trust what you already know.", "Let go of what holds you back.", "Speak plainly and listen well.",
        "Take the first small step today.", "Wait before you answer.", "Share what you have.",
        "Guard your time and your rest.",
    };

    private final HttpServer server;

    private TarotServer(HttpServer server) {
        this.server = server;
    }

    public static TarotServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/app/tarot/apicall.php", exchange -> answer(exchange, TarotServer::predictions));
        server.createContext("/app/tarot/daily_horoscope.php", exchange -> answer(exchange, TarotServer::horoscope));
        server.start();
        return new TarotServer(server);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private interface Reply {
        JSONArray from(Map<String, String> query) throws JSONException;
    }

    private static void answer(HttpExchange exchange, Reply reply) throws IOException {
        byte[] body;
        int status = 200;
        try {
            body = new JSONObject().put("response", reply.from(query(exchange))).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** One reading a card number, in the asked language's tag, in the order of the numbers. */
    private static JSONArray predictions(Map<String, String> query) throws JSONException {
        String lang = query.getOrDefault("lang", "en");
        JSONArray response = new JSONArray();
        for (String index : query.getOrDefault("indexes", "").split(",")) {
            if (index.isEmpty()) {
                continue;
            }
            int card = Integer.parseInt(index.trim());
            response.put(new JSONObject()
                    .put("name", "Card " + card)
                    .put("prediction", "[" + lang + "] Card " + card + " shows " + THEMES[card % THEMES.length]
                            + ". " + ADVICE[card % ADVICE.length]));
        }
        return response;
    }

    private static JSONArray horoscope(Map<String, String> query) throws JSONException {
        String name = query.get("name");
        String date = query.get("date");
        String type = query.get("horosType");
        if (name == null || date == null || type == null) {
            throw new IllegalArgumentException("name, date and horosType are needed");
        }
        int seed = Math.abs((name + date + type).hashCode());
        String description = type + " horoscope for " + name + ", " + date + ": the stars bring "
                + THEMES[seed % THEMES.length] + ". " + ADVICE[seed % ADVICE.length];
        return new JSONArray().put(new JSONObject()
                .put("name", name).put("description", description).put("date", date));
    }
}
