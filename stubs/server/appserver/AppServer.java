// Stand-in for the app's own server and media hosts, which can't be had here (see README).
// Written from what the app sends and reads; reached through the JVM's HTTP and HTTPS proxy settings.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers the sync (rows of the data file dated after the client's fechaLocal), the push
 * registration (keeps each device's token and whether it is active) and, for any other path, the
 * file of that path from the media folder. The sync and the registration are answered over HTTPS
 * only, with a certificate for the app server's host that this JVM is made to trust.
 */
public class AppServer {
    /** Device id to {token, "active" or "inactive"}, as the registrations left them. */
    public final Map<String, String[]> devices = new LinkedHashMap<>();
    /** The form of the last sync request. */
    public Map<String, String> lastSync;
    private final Path dataFile;
    private final Path mediaDir;
    private HttpServer server;
    private HttpsServer tlsServer;
    private ServerSocket tunnels;
    private static SSLContext tls;

    public AppServer(Path dataFile, Path mediaDir) {
        this.dataFile = dataFile;
        this.mediaDir = mediaDir;
    }

    /** Starts on free loopback ports and points this JVM's HTTP and HTTPS at them. */
    public AppServer start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        tlsServer.createContext("/", this::handle);
        tlsServer.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::acceptTunnels);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /**
     * A key and a self-signed certificate for the app server's host, made once with the JDK's
     * keytool; the same context serves the TLS side and is the JVM's trust for HTTPS.
     */
    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            Path store = Files.createTempDirectory("appserver").resolve("tls.p12");
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process make = new ProcessBuilder(keytool, "-genkeypair", "-alias", "appserver", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "30", "-dname", "CN=www.app-server.example", "-ext", "SAN=dns:www.app-server.example",
                    "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", "appserver")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (make.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store.toFile())) {
                keys.load(in, "appserver".toCharArray());
            }
            Files.delete(store);
            Files.delete(store.getParent());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "appserver".toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        }
        return tls;
    }

    /** The HTTPS proxy side: answers each CONNECT and joins the tunnel to the TLS server. */
    private void acceptTunnels() {
        while (!tunnels.isClosed()) {
            try {
                Socket client = tunnels.accept();
                daemon(() -> tunnel(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket in = client; Socket out = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
            InputStream request = in.getInputStream();
            // The CONNECT request's head ends with an empty line.
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int next = request.read();
                if (next < 0) {
                    return;
                }
                head.append((char) next);
            }
            in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = daemon(() -> copy(out, in));
            copy(in, out);
            back.join();
        } catch (Exception ignored) {
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static Thread daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.contains("/webservice/") && !(exchange instanceof HttpsExchange)) {
                reply(exchange, 403, "HTTPS only".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/webservice/sincro_ssj19.php")) {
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
