// Stand-in for the app's server: serves the app's data from plain files (stubs/data) on localhost,
// for tests and for running the app without the real server. JDK classes only.
package it.zenvetra.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * Endpoints: GET /appInit (structure.json), GET /lastUpdate (newest lastModified of the data files,
 * a JSON number), GET /appTabs?idPager=X[&idTab=N] ({"tabsList":[...]} from apptabs/X/*.json), and
 * any other /a/b as the file a/b or a/b.json. Text files get "{base}" replaced by getBaseUrl().
 */
public class StubServer {

    private final File dataDir;
    private final int port;
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(File dataDir, int port) {
        this.dataDir = dataDir;
        this.port = port;
    }

    public StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.equals("/appInit")) {
                sendFile(ex, new File(dataDir, "structure.json"));
            } else if (path.equals("/lastUpdate")) {
                send(ex, 200, "application/json; charset=utf-8", String.valueOf(lastModified(dataDir)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/appTabs")) {
                sendTabs(ex, query.get("idPager"), query.get("idTab"));
            } else if (path.length() > 1 && !path.contains("..")) {
                File file = new File(dataDir, path.substring(1));
                sendFile(ex, file.isFile() ? file : new File(dataDir, path.substring(1) + ".json"));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void sendTabs(HttpExchange ex, String idPager, String idTab) throws IOException {
        File[] files = idPager == null || idPager.contains("..") ? null : new File(dataDir, "apptabs/" + idPager).listFiles(
                f -> f.isFile() && f.getName().endsWith(".json") && (idTab == null || f.getName().equals(idTab + ".json")));
        if (files == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Arrays.sort(files);
        List<String> tabs = new ArrayList<>();
        for (File f : files) tabs.add(readText(f).trim());
        send(ex, 200, "application/json; charset=utf-8",
                ("{\"tabsList\":[" + String.join(",", tabs) + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "json": send(ex, 200, "application/json; charset=utf-8", readText(file).getBytes(StandardCharsets.UTF_8)); break;
            case "html": send(ex, 200, "text/html; charset=utf-8", readText(file).getBytes(StandardCharsets.UTF_8)); break;
            case "txt": send(ex, 200, "text/plain; charset=utf-8", readText(file).getBytes(StandardCharsets.UTF_8)); break;
            case "png": send(ex, 200, "image/png", Files.readAllBytes(file.toPath())); break;
            case "ttf": send(ex, 200, "font/ttf", Files.readAllBytes(file.toPath())); break;
            default: send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    private String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", getBaseUrl());
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static long lastModified(File dir) throws IOException {
        try (Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
            return paths.map(java.nio.file.Path::toFile).filter(File::isFile).mapToLong(File::lastModified).max().orElse(0L);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8024;
        StubServer stub = new StubServer(new File("stubs/data"), port).start();
        System.out.println("Stub server on " + stub.getBaseUrl() + " serving " + new File("stubs/data").getAbsolutePath());
    }
}
