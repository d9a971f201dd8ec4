// Stand-in for the app's content server, which cannot be had: a small server on the JDK's own HTTP
// server that answers the app's four requests from a content folder (see stubs/content):
//   GET  //minecraft/expansions/{category}/{name}?language=xx  expansions/{name}/ with the description in xx
//   PUT  //minecraft/expansions/{id}/downloadsCount/increase    raises the count and answers it
//   GET  //minecraft/files/{path}/                              the JSON list of the names in files/{path}
//   GET  //files/minecraft/{path}                               the file {path}, with its Content-Length
// Run: java stubs/server/contentserver/ContentServer.java <content folder> <port>
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class ContentServer {
    private final Path root;
    private final HttpServer server;
    // downloads count by expansion id, started from each expansion's downloadsCount
    private final Map<Long, Long> downloads = new ConcurrentHashMap<>();

    public ContentServer(Path root, int port) throws IOException {
        this.root = root;
        for (File dir : root.resolve("expansions").toFile().listFiles(File::isDirectory)) {
            Properties expansion = expansion(dir.getName());
            downloads.put(Long.parseLong(expansion.getProperty("id")), Long.parseLong(expansion.getProperty("downloadsCount")));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(Paths.get(args[0]), Integer.parseInt(args[1]));
        server.start();
        System.out.println("Content server on http://127.0.0.1:" + server.port() + " serving " + args[0]);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public long downloadsCount(long id) {
        return downloads.get(id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The raw target: getPath() would read the "minecraft" of "//minecraft/..." as a host.
        String[] target = exchange.getRequestURI().toString().split("\\?", 2);
        String path = URLDecoder.decode(target[0].replaceFirst("^/+", ""), StandardCharsets.UTF_8);
        String[] parts = path.split("/");
        String method = exchange.getRequestMethod();
        try {
            if (path.startsWith("minecraft/expansions/") && parts.length == 4 && method.equals("GET")) {
                String language = target.length > 1 && target[1].startsWith("language=") ? target[1].substring(9) : "en";
                send(exchange, 200, expansionJson(parts[3], language).getBytes(StandardCharsets.UTF_8), "application/json");
            } else if (path.startsWith("minecraft/expansions/") && path.endsWith("/downloadsCount/increase") && method.equals("PUT")) {
                Long count = downloads.computeIfPresent(Long.parseLong(parts[2]), (id, value) -> value + 1);
                if (count == null) throw new IOException("no expansion " + parts[2]);
                send(exchange, 200, count.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            } else if (path.startsWith("minecraft/files/") && method.equals("GET")) {
                String[] names = root.resolve(path.substring("minecraft/".length())).toFile().list();
                if (names == null) throw new IOException("no folder " + path);
                Arrays.sort(names);
                String json = Arrays.stream(names).map(ContentServer::quote).collect(Collectors.joining(",", "[", "]"));
                send(exchange, 200, json.getBytes(StandardCharsets.UTF_8), "application/json");
            } else if (path.startsWith("files/minecraft/") && method.equals("GET")) {
                Path file = root.resolve(path.substring("files/minecraft/".length()));
                send(exchange, 200, Files.readAllBytes(file), path.endsWith(".png") ? "image/png" : "application/octet-stream");
            } else {
                throw new IOException("unknown request " + method + " " + path);
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 404, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private Properties expansion(String name) throws IOException {
        Properties expansion = new Properties();
        try (Reader reader = Files.newBufferedReader(root.resolve("expansions").resolve(name).resolve("expansion.properties"))) {
            expansion.load(reader);
        }
        return expansion;
    }

    /** The expansion of that name, with its description in that language, else in English. */
    private String expansionJson(String name, String language) throws IOException {
        Properties expansion = expansion(name);
        Path folder = root.resolve("expansions").resolve(name);
        Path description = folder.resolve("description_" + language + ".json");
        if (!Files.exists(description)) description = folder.resolve("description_en.json");
        return "{\"id\":" + expansion.getProperty("id") + ",\"name\":" + quote(name)
                + ",\"category\":" + quote(expansion.getProperty("category"))
                + ",\"description\":" + Files.readString(description) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
