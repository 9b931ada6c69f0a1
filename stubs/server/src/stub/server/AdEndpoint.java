// Stand-in of the ad server the ad SDK (com.calrefen.android.sdk) talks to, registered in the
// app server's stand-in under /ads/.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the VAST documents kept as data files in the stand-in's data folder under ads/ (an
 * inline ad, a slate ad, and a playlist per ad block: preroll.xml, a wrapper pointing at the
 * inline ad). A playlist request (dynamic_BLOCK_playlist.vast2xml) is answered with the block's
 * file, or an empty VAST (no ad) where the block has none. Media files come from ads/media/, or
 * are the stand-in's generated clip for an MP4. Every tracker, click and impression hit (paths
 * under track/, and the click-through landing page) is recorded. URLs inside the VAST documents
 * are built from the request's own Host, so they point back at this loopback server.
 */
public final class AdEndpoint implements HttpHandler {
    private static final Pattern PLAYLIST = Pattern.compile("dynamic_([a-z]+)_playlist\\.vast2xml");
    private static final String NO_AD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"2.0\"/>\n";
    private static final List<String> HITS = new ArrayList<>();
    private final Path data;

    /** Serves the documents and media under {@code data}, the data folder's ads/. */
    AdEndpoint(Path data) {
        this.data = data;
    }

    /** The hits recorded so far, oldest first: "impression", "firstQuartile", "landing", ... */
    public static List<String> hits() {
        synchronized (HITS) {
            return new ArrayList<>(HITS);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String context = exchange.getHttpContext().getPath().replaceAll("/$", "");
        String name = exchange.getRequestURI().getPath().substring(context.length()).replaceAll("^/", "");
        String query = exchange.getRequestURI().getRawQuery();
        Matcher playlist = PLAYLIST.matcher(name);
        Path file = data.resolve(playlist.matches() ? playlist.group(1) + ".xml" : name);
        if (name.startsWith("track/") || name.equals("landing")) {
            synchronized (HITS) {
                HITS.add(name.replaceFirst("^track/", "") + (query != null ? "?" + query : ""));
            }
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (name.startsWith("media/") && Files.isRegularFile(file)) {
            send(exchange, 200, name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", Files.readAllBytes(file));
        } else if (name.startsWith("media/") && name.endsWith(".mp4")) {
            send(exchange, 200, "video/mp4", Mp4.clip());
        } else if (playlist.matches() && !Files.isRegularFile(file)) {
            send(exchange, 200, "application/xml", NO_AD.getBytes(StandardCharsets.UTF_8));
        } else if ((playlist.matches() || name.matches("[a-z]+\\.xml")) && Files.isRegularFile(file)) {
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
