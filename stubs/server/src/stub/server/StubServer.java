// Stand-in of the app's server: a small HTTP server on loopback that serves the catalogue,
// search, trending, users, favourites, logs, video clips, captions and images.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The server the app talks to, on 127.0.0.1. Every instance keeps its own configuration, users,
 * sessions, favourites and recorded log hits; the catalogue comes from the data directory
 * ({@code stubs/server/data} under the working directory, or the system property
 * {@code stub.server.data}).
 */
public class StubServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Catalogue catalogue;
    private final Map<String, Object> config;
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();
    private final Map<Object, Set<String>> favourites = new HashMap<>();
    private final List<String[]> hits = new ArrayList<>();

    private StubServer(HttpServer server, Catalogue catalogue, Path data) {
        this.server = server;
        this.catalogue = catalogue;
        this.config = new LinkedHashMap<>(catalogue.config);
        for (Map<String, Object> user : catalogue.users) {
            users.add(new LinkedHashMap<>(user));
        }
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.createContext("/ads/", new AdEndpoint(data.resolve("ads")));
        server.start();
    }

    /** Starts a server on 127.0.0.1 at {@code port} (0: a free port). */
    public static StubServer start(int port) {
        try {
            Path data = Paths.get(System.getProperty("stub.server.data", "stubs/server/data"));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            return new StubServer(server, new Catalogue(data), data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the base of every URL this server hands out. */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Overrides one value of the "config" object of /api/root for this server. */
    public synchronized void setConfig(String key, Object value) {
        config.put(key, value);
    }

    /**
     * The requests to /api/log so far, in order, each as its raw (undecoded) path and query, e.g.
     * "/api/log?type=view&id=101"; only those whose decoded {@code type} parameter equals
     * {@code type}, or all when {@code type} is null.
     */
    public synchronized List<String> hits(String type) {
        List<String> list = new ArrayList<>();
        for (String[] hit : hits) {
            if (type == null || type.equals(hit[1])) {
                list.add(hit[0]);
            }
        }
        return list;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + server.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            synchronized (this) {
                route(exchange, exchange.getRequestURI().getRawPath(), params(exchange));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            respond(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        String base = baseUrl();
        switch (path) {
            case "/api/root": {
                Map<String, Object> root = new LinkedHashMap<>();
                root.put("config", config);
                List<Object> categories = new ArrayList<>();
                for (Map<String, Object> category : catalogue.categories) {
                    categories.add(catalogue.category(category, base));
                }
                root.put("categories", categories);
                root.put("carousel", catalogue.items(catalogue.carousel, base));
                json(exchange, 200, root);
                return;
            }
            case "/api/feed": {
                Catalogue.Feed feed = catalogue.feeds.get(params.get("id"));
                if (feed == null) {
                    json(exchange, 404, status("error", "Unknown feed"));
                } else if (feed.rows != null) {
                    List<Object> rows = new ArrayList<>();
                    for (String rowId : feed.rows) {
                        rows.add(catalogue.row(catalogue.feeds.get(rowId), base));
                    }
                    json(exchange, 200, Map.of("rows", rows));
                } else {
                    String startIndex = params.get("start-index");
                    int page = startIndex == null ? 0 : Integer.parseInt(startIndex);
                    json(exchange, 200, Map.of("items", catalogue.items(catalogue.page(feed, page), base)));
                }
                return;
            }
            case "/api/search": {
                String keyword = params.containsKey("keys") ? params.get("keys") : params.get("q");
                List<String> found = new ArrayList<>();
                if (keyword != null && !keyword.trim().isEmpty()) {
                    String needle = keyword.trim().toLowerCase(Locale.ROOT);
                    for (Catalogue.Item item : catalogue.items.values()) {
                        if (item.title.toLowerCase(Locale.ROOT).contains(needle)
                                || item.description.toLowerCase(Locale.ROOT).contains(needle)) {
                            found.add(item.id);
                        }
                    }
                }
                json(exchange, 200, Map.of("items", catalogue.items(found, base)));
                return;
            }
            case "/api/trending":
                json(exchange, 200, Map.of("items", catalogue.items(catalogue.trending, base)));
                return;
            case "/api/log": {
                String query = exchange.getRequestURI().getRawQuery();
                hits.add(new String[] {path + (query == null ? "" : "?" + query), params.get("type")});
                json(exchange, 200, status("ok", null));
                return;
            }
            case "/api/login":
                login(exchange, params);
                return;
            case "/api/register":
                register(exchange, params);
                return;
            case "/api/logout":
                sessions.remove(params.get("session-id"));
                json(exchange, 200, status("ok", null));
                return;
            case "/api/user": {
                Map<String, Object> user = sessions.get(params.get("session-id"));
                if (user == null) {
                    json(exchange, 200, status("error", "Not logged in"));
                    return;
                }
                Map<String, Object> answer = status("ok", null);
                answer.put("uid", user.get("uid"));
                answer.put("name", user.get("name"));
                answer.put("email", user.get("email"));
                json(exchange, 200, answer);
                return;
            }
            case "/api/favorites":
                favorites(exchange, params, base);
                return;
            default:
                media(exchange, path);
        }
    }

    private void login(HttpExchange exchange, Map<String, String> params) throws IOException {
        Map<String, Object> user = user(params.get("user"));
        if (user == null || !user.get("pass").equals(params.get("pass"))) {
            json(exchange, 200, status("error", "Invalid email or password"));
            return;
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, user);
        Map<String, Object> answer = status("ok", "Welcome back, " + user.get("name"));
        answer.put("uid", user.get("uid"));
        answer.put("session-id", sessionId);
        answer.put("name", user.get("name"));
        json(exchange, 200, answer);
    }

    private void register(HttpExchange exchange, Map<String, String> params) throws IOException {
        String name = params.getOrDefault("name", "").trim();
        String email = params.getOrDefault("user", "").trim();
        String pass = params.getOrDefault("pass", "");
        if (name.isEmpty() || email.isEmpty() || pass.isEmpty()) {
            json(exchange, 200, status("error", "Name, email and password are required"));
            return;
        }
        if (user(email) != null) {
            json(exchange, 200, status("error", "This email is already registered"));
            return;
        }
        int uid = 0;
        for (Map<String, Object> user : users) {
            uid = Math.max(uid, Integer.parseInt((String) user.get("uid")));
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", String.valueOf(uid + 1));
        user.put("name", name);
        user.put("email", email);
        user.put("pass", pass);
        users.add(user);
        Map<String, Object> answer = status("ok", "Account created");
        answer.put("uid", user.get("uid"));
        json(exchange, 200, answer);
    }

    private void favorites(HttpExchange exchange, Map<String, String> params, String base) throws IOException {
        Map<String, Object> user = sessions.get(params.get("session-id"));
        if (user == null) {
            json(exchange, 200, status("error", "Please log in"));
            return;
        }
        Set<String> ids = favourites.computeIfAbsent(user.get("uid"), uid -> new LinkedHashSet<>());
        String action = String.valueOf(params.get("action"));
        if (action.equals("list")) {
            Map<String, Object> answer = status("ok", null);
            answer.put("items", catalogue.items(new ArrayList<>(ids), base));
            json(exchange, 200, answer);
            return;
        }
        String id = params.get("id");
        Map<String, Object> answer;
        if (!action.equals("add") && !action.equals("remove")) {
            answer = status("error", "Unknown action");
        } else if (!catalogue.items.containsKey(id)) {
            answer = status("error", "Unknown item");
        } else if (action.equals("add")) {
            ids.add(id);
            answer = status("ok", "Added to favorites");
            answer.put("count", ids.size());
        } else {
            ids.remove(id);
            answer = status("ok", "Removed from favorites");
            answer.put("count", ids.size());
        }
        json(exchange, 200, answer);
    }

    /** /media/ID.mp4 (the clip; 404 for a broken item), /media/ID.vtt (captions), /img/NAME.png. */
    private void media(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            respond(exchange, 200, "image/png", png(path.hashCode()));
            return;
        }
        Catalogue.Item item = null;
        if (path.startsWith("/media/") && path.lastIndexOf('.') > 7) {
            item = catalogue.items.get(path.substring(7, path.lastIndexOf('.')));
        }
        if (item != null && !item.broken && path.endsWith(".mp4")) {
            respond(exchange, 200, "video/mp4", Mp4.clip());
        } else if (item != null && item.cc && path.endsWith(".vtt")) {
            String vtt = "WEBVTT\n\n00:00:00.000 --> 00:00:01.500\n" + item.title
                    + "\n\n00:00:01.500 --> 00:00:03.000\n" + item.description + "\n";
            respond(exchange, 200, "text/vtt", vtt.getBytes(StandardCharsets.UTF_8));
        } else {
            respond(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> user(String email) {
        for (Map<String, Object> user : users) {
            if (email != null && ((String) user.get("email")).equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> status(String status, String msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        if (msg != null) {
            map.put("msg", msg);
        }
        return map;
    }

    /** The decoded query parameters, and those of a form body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        addParams(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            addParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void addParams(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void json(HttpExchange exchange, int code, Object body) throws IOException {
        respond(exchange, code, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 32x32 PNG of one colour taken from {@code seed}. */
    private static byte[] png(int seed) throws IOException {
        int size = 32;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflater.write(0);
                for (int x = 0; x < size; x++) {
                    deflater.write(new byte[] {(byte) (seed >> 16), (byte) (seed >> 8), (byte) seed});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        pngChunk(png, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        pngChunk(png, "IDAT", pixels.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(int32(data.length));
        png.write(typeBytes);
        png.write(data);
        png.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
