// Stand-in for the apps API server that the launcher calls at http://api.example/apps/. It
// serves GetAppGrid.php from apps.tsv in its folder (one app a line: name, package and icon file,
// tab-separated), leaving out the caller's own package; counts SaveAppCount.php calls per
// package; and serves the icon files under icons/. Both calls take the form field packageName.
// On its own: java -cp target/classes appsapi.AppsApiServer [port] [folder]
package appsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AppsApiServer {
    private static final String[] KEYS = {"appName", "appPackageName", "appIcon"};
    public final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final File folder;

    public AppsApiServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apps/GetAppGrid.php", exchange -> reply(exchange, 200,
                grid(packageName(exchange), exchange.getRequestHeaders().getFirst("Host")).getBytes(UTF_8)));
        server.createContext("/apps/SaveAppCount.php", exchange -> reply(exchange, 200,
                ("{\"count\":" + counts.merge(packageName(exchange), 1, Integer::sum) + "}").getBytes(UTF_8)));
        server.createContext("/apps/icons/", exchange -> {
            File icon = new File(folder, "icons/" + new File(exchange.getRequestURI().getPath()).getName());
            reply(exchange, icon.isFile() ? 200 : 404, icon.isFile() ? Files.readAllBytes(icon.toPath()) : new byte[0]);
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private String grid(String caller, String host) throws IOException {
        StringBuilder data = new StringBuilder();
        for (String line : Files.readAllLines(new File(folder, "apps.tsv").toPath(), UTF_8)) {
            String[] fields = line.split("\t");
            if (line.isEmpty() || fields.length > 1 && fields[1].equals(caller)) {
                continue;
            }
            if (fields.length > 2) {
                fields[2] = "http://" + host + "/apps/icons/" + fields[2];
            }
            data.append(data.length() == 0 ? "{" : ",{");
            for (int i = 0; i < fields.length && i < KEYS.length; i++) {
                data.append(i == 0 ? "" : ",").append(quote(KEYS[i])).append(':').append(quote(fields[i]));
            }
            data.append('}');
        }
        return "{\"data\":[" + data + "]}";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static String packageName(HttpExchange exchange) throws IOException {
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            if (pair.startsWith("packageName=")) {
                return URLDecoder.decode(pair.substring("packageName=".length()), "UTF-8");
            }
        }
        return "";
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new AppsApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 80,
                new File(args.length > 1 ? args[1] : "stubs/appsapi"));
    }
}
