// Stand-in for the app's ad server (not served): a small local HTTP server on 127.0.0.1.
// POST /node/ (the NODE URL, header app_secret required) answers with the JSON file in the data
// folder named after the body's event_name, e.g. version.json; GET /custom/<file> (the
// CUSTOM_REMOTE / CUSTOM_ASSET_LOCATION URL) serves the promotion files in <data>/custom/.
// "@PORT@" in a JSON answer becomes the server's port. 404 otherwise.
// Settings: system properties "adserver.port" (default 8089) and "adserver.dir" (default
// stubs/adserver, relative to the working directory). Started by the host start class and tests.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInAdServer {
    private static final Pattern EVENT_NAME = Pattern.compile("\"event_name\"\\s*:\\s*\"(\\w+)\"");
    private static final Pattern FILE_NAME = Pattern.compile("[\\w.-]+");
    private static HttpServer server;

    private StandInAdServer() {
    }

    /** Starts the server once; returns its base URL, e.g. http://127.0.0.1:8089/ */
    public static synchronized String start() throws IOException {
        if (server == null) {
            int port = Integer.parseInt(System.getProperty("adserver.port", "8089"));
            Path dir = Paths.get(System.getProperty("adserver.dir", "stubs/adserver"));
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/node/", exchange -> node(exchange, dir));
            s.createContext("/custom/", exchange -> custom(exchange, dir.resolve("custom")));
            s.createContext("/", exchange -> send(exchange, 404, "text/plain", new byte[0]));
            s.start();
            server = s;
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void node(HttpExchange exchange, Path dir) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String secret = exchange.getRequestHeaders().getFirst("app_secret");
        Matcher m = EVENT_NAME.matcher(body);
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/node/")) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else if (secret == null || secret.isEmpty()) {
            send(exchange, 403, "text/plain", new byte[0]);
        } else if (!m.find() || !Files.isRegularFile(dir.resolve(m.group(1) + ".json"))) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String json = new String(Files.readAllBytes(dir.resolve(m.group(1) + ".json")), StandardCharsets.UTF_8)
                    .replace("@PORT@", String.valueOf(exchange.getLocalAddress().getPort()));
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void custom(HttpExchange exchange, Path dir) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/custom/".length());
        Path file = dir.resolve(name);
        if (!"GET".equals(exchange.getRequestMethod()) || !FILE_NAME.matcher(name).matches()
                || name.startsWith(".") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = name.endsWith(".png") ? "image/png"
                    : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
            send(exchange, 200, type, Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
