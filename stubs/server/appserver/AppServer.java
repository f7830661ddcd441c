// Stand-in for the app's own server and media hosts, which can't be had here (see README).
// Written from what the app sends and reads; reached through the JVM's HTTP proxy setting.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers the sync (rows of the data file dated after the client's fechaLocal), the push
 * registration (keeps each device's token and whether it is active) and, for any other path, the
 * file of that path from the media folder.
 */
public class AppServer {
    /** Device id to {token, "active" or "inactive"}, as the registrations left them. */
    public final Map<String, String[]> devices = new LinkedHashMap<>();
    /** The form of the last sync request. */
    public Map<String, String> lastSync;
    private final Path dataFile;
    private final Path mediaDir;
    private HttpServer server;

    public AppServer(Path dataFile, Path mediaDir) {
        this.dataFile = dataFile;
        this.mediaDir = mediaDir;
    }

    /** Starts on a free loopback port and points this JVM's HTTP at it. */
    public AppServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/webservice/sincro_ssj19.php")) {
                lastSync = form(exchange);
                reply(exchange, 200, sync(lastSync.getOrDefault("fechaLocal", "")).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/webservice/gcm_index.php")) {
                reply(exchange, 200, register(form(exchange)).getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = mediaDir.resolve(path.substring(1)).normalize();
                if (file.startsWith(mediaDir) && Files.isRegularFile(file)) {
                    reply(exchange, 200, Files.readAllBytes(file));
                } else {
                    reply(exchange, 404, new byte[0]);
                }
            }
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String sync(String localDate) throws Exception {
        JSONArray rows = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getJSONArray("posts");
        JSONArray newer = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            // Dates are "yyyy-MM-dd HH:mm:ss", so text order is time order.
            if (rows.getJSONObject(i).getString("f").compareTo(localDate) > 0) {
                newer.put(rows.getJSONObject(i));
            }
        }
        return new JSONObject().put("posts", newer).toString();
    }

    private String register(Map<String, String> form) {
        String user = form.get("username");
        if (user == null || user.isEmpty()) {
            return "{\"success\":\"0\"}";
        }
        if ("usersave".equals(form.get("tag")) && form.get("gcmcode") != null) {
            devices.put(user, new String[] {form.get("gcmcode"), "active"});
        } else if ("userinactive".equals(form.get("tag")) && devices.containsKey(user)) {
            devices.get(user)[1] = "inactive";
        } else {
            return "{\"success\":\"0\"}";
        }
        System.out.println("[AppServer] device " + user + ": " + String.join(", ", devices.get(user)));
        return "{\"success\":\"1\"}";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
