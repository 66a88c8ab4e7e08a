// Stand-in for the game's announcement server, which the URLs in assets/HGUniWebUrlMapping.json
// name: it answers each type's version page and content page from the versions it holds.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnnouncementServer {
    /** The port the shipped mapping file names. */
    public static final int PORT = 18421;
    private static final Pattern PATH = Pattern.compile("/announce/([A-Za-z0-9_]+)/(version|index\\.html)");
    private static AnnouncementServer running;

    private final Map<String, String> versions = new ConcurrentHashMap<>();

    private AnnouncementServer() {
    }

    /** Starts the server on 127.0.0.1:PORT once per process; later calls return the same one. */
    public static synchronized AnnouncementServer start() throws IOException {
        if (running == null) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            AnnouncementServer s = new AnnouncementServer();
            s.versions.put("notice", "1");
            s.versions.put("activity", "1");
            http.createContext("/", s::handle);
            http.start();
            running = s;
        }
        return running;
    }

    /** Publishes a new version of a type; a null version removes the type. */
    public void setVersion(String type, String version) {
        if (version == null) {
            versions.remove(type);
        } else {
            versions.put(type, version);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
        String version = m.matches() ? versions.get(m.group(1)) : null;
        if (version == null) {
            send(exchange, 404, "text/plain", "no such announcement");
        } else if (m.group(2).equals("version")) {
            send(exchange, 200, "application/json", "{\"type\":\"" + m.group(1) + "\",\"version\":\"" + version + "\"}");
        } else {
            send(exchange, 200, "text/html", "<html><head><title>" + m.group(1) + " v" + version + "</title></head>"
                    + "<body onload=\"HGSDK.loadingFinish()\"><h1>" + m.group(1) + " (version " + version + ")</h1>"
                    + "<button onclick=\"HGSDK.close()\">Close</button></body></html>");
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
