package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the ad server the ad SDK (com.calrefen.android.sdk) talks to. It serves the VAST
 * documents kept as data files under stubs/server/data/ads (an inline ad, a wrapper pointing at
 * it, a slate ad), answers a playlist request (a *.vast2xml path) with the wrapper, serves
 * stand-in bytes for media files, and records every tracker, click and impression hit (paths
 * under track/, and the click-through landing page). URLs inside the VAST documents are built
 * from the request's own Host, so they point back at this loopback server.
 */
public final class AdEndpoint implements HttpHandler {
    private static final Path DATA = Paths.get("stubs", "server", "data", "ads");
    private static final byte[] MEDIA = "stand-in media bytes".getBytes(StandardCharsets.UTF_8);
    private static final List<String> HITS = new ArrayList<>();

    /** The hits recorded so far, oldest first: "impression", "firstQuartile", "landing", ... */
    public static List<String> hits() {
        synchronized (HITS) {
            return new ArrayList<>(HITS);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes();
        }
        String context = exchange.getHttpContext().getPath().replaceAll("/$", "");
        String name = exchange.getRequestURI().getPath().substring(context.length()).replaceAll("^/", "");
        String query = exchange.getRequestURI().getRawQuery();
        if (name.startsWith("track/") || name.equals("landing")) {
            synchronized (HITS) {
                HITS.add(name.replaceFirst("^track/", "") + (query != null ? "?" + query : ""));
            }
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (name.startsWith("media/")) {
            send(exchange, 200, name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", MEDIA);
        } else if (name.endsWith(".vast2xml") || name.matches("[a-z]+\\.xml")) {
            Path file = DATA.resolve(name.endsWith(".vast2xml") ? "wrapper.xml" : name);
            if (!Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + context;
            String vast = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("${base}", base);
            send(exchange, 200, "application/xml", vast.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
