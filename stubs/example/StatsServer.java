/*
 * Stand-in for the stats server (stats.example) and the media host (media.example), which can't
 * be had. It listens on 127.0.0.1:80: a form POST is answered 200 and printed as one line (path
 * and fields); a GET serves the file of that path from the folder given, 404 otherwise.
 * Start it with: java stubs/example/StatsServer.java FOLDER
 */
package example;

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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatsServer {

    /** Every request as printed: "POST /path k=v&k=v" or "GET /path 200". */
    public static final List<String> requests = new CopyOnWriteArrayList<String>();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "."));
    }

    public static synchronized void start(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", exchange -> handle(exchange, folder));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int code = 404;
        if ("POST".equals(exchange.getRequestMethod())) {
            StringBuilder fields = new StringBuilder();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                fields.append(fields.length() > 0 ? "&" : "").append(URLDecoder.decode(pair, StandardCharsets.UTF_8));
            }
            code = 200;
            log("POST " + path + " " + fields);
        } else if ("GET".equals(exchange.getRequestMethod())) {
            File file = new File(folder, path);
            if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                body = Files.readAllBytes(file.toPath());
                code = 200;
            }
            log("GET " + path + " " + code);
        } else {
            code = 405;
        }
        exchange.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void log(String line) {
        requests.add(line);
        System.out.println("stats stand-in: " + line);
    }
}
