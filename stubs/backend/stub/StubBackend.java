/*
 * Stand-in for the app's REST server (the PHP backend behind ApiConfig), which can't be had here:
 * a JDK HTTP server on 127.0.0.1 that answers the endpoints the app calls, computed from its own
 * data (stubs/backend/data.json, or what a test hands it), and serves stubs/backend/team.png for
 * every image. For the tests and the start command only; not part of the app.
 */
package stub;

import com.ixralin.d11champion.utils.ApiConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubBackend {

    private static final String API = "/d11champion/restApi/";
    private static final String IMAGES = "/d11champion/images/";

    private final JSONObject data;
    private final long startedAt = System.currentTimeMillis();
    private final Map<String, Map<String, String>> deviceReports = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Serves the given data: "teams" (each with "starts_after" seconds), "plans", "best_teams", "probable". */
    public StubBackend(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static JSONObject defaultData() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points ApiConfig's url_* fields at this server; the literal in ApiConfig stays. */
    public void pointApp() throws IllegalAccessException {
        for (Field field : ApiConfig.class.getFields()) {
            String value = (String) field.get(null);
            if (field.getName().startsWith("url_")) {
                field.set(null, url() + value.substring(value.indexOf("/d11champion/")));
            }
        }
    }

    /** The last device report of this user, or null. */
    public Map<String, String> deviceReport(String user) {
        return deviceReports.get(user);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/json";
        try {
            if (path.startsWith(IMAGES)) {
                body = Files.readAllBytes(Paths.get("stubs/backend/team.png"));
                type = "image/png";
            } else if (path.startsWith(API)) {
                JSONObject reply = answer(path.substring(API.length()), query(exchange.getRequestURI().getRawQuery()));
                body = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String endpoint, Map<String, String> query) throws JSONException {
        switch (endpoint) {
            case "users/device_info.php":
                return deviceInfo(query);
            case "teams/team_list.php":
                return teamList();
            case "teams/team_view.php":
                return teamView(query.get("teamid"));
            case "plans/plan_view_all.php":
                return success().put("plans", data.getJSONArray("plans"));
            case "teams/best_team_view.php":
                return success().put("teams", data.getJSONArray("best_teams"));
            case "probable/probable_list.php":
                return success().put("probable", data.getJSONArray("probable"));
            default:
                return null;
        }
    }

    private JSONObject deviceInfo(Map<String, String> query) throws JSONException {
        if (query.getOrDefault("model", "").isEmpty() || query.getOrDefault("app", "").isEmpty()) {
            return new JSONObject().put("success", 0);
        }
        deviceReports.put(query.getOrDefault("user", ""), query);
        return success();
    }

    private JSONObject teamList() throws JSONException {
        long elapsed = (System.currentTimeMillis() - startedAt) / 1000;
        JSONArray teams = new JSONArray();
        JSONArray all = data.getJSONArray("teams");
        for (int i = 0; i < all.length(); i++) {
            JSONObject team = all.getJSONObject(i);
            long left = Math.max(0, team.getLong("starts_after") - elapsed);
            teams.put(new JSONObject()
                    .put("id", team.getString("id"))
                    .put("title", team.getString("title"))
                    .put("team_one", team.getString("team_one"))
                    .put("team_two", team.getString("team_two"))
                    .put("status", left > 0 ? "pending" : "available")
                    .put("available_time", left)
                    .put("team_one_img", url() + IMAGES + team.getString("team_one_img"))
                    .put("team_two_img", url() + IMAGES + team.getString("team_two_img")));
        }
        return success().put("teams", teams);
    }

    private JSONObject teamView(String id) throws JSONException {
        JSONArray all = data.getJSONArray("teams");
        for (int i = 0; i < all.length(); i++) {
            JSONObject team = all.getJSONObject(i);
            if (team.getString("id").equals(id)) {
                JSONArray images = team.getJSONArray("images");
                JSONArray urls = new JSONArray();
                for (int j = 0; j < images.length(); j++) {
                    urls.put(new JSONObject().put("url", url() + IMAGES + images.getString(j)));
                }
                return success().put("description", team.getString("description")).put("teams", urls);
            }
        }
        return new JSONObject().put("success", 0);
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("success", 1);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
