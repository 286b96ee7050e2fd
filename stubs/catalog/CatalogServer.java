/*
 * Stand-in for the publisher's catalog server, which can't be reached from here. JDK only; run from
 * the project root as
 *     java stubs/catalog/CatalogServer.java PORT [catalog file]
 * The catalog file (default stubs/catalog/catalog.txt) holds one app a line, its fields split by
 * tabs: id, name, link, icon file. It is read at each request.
 *     GET /catalog/service/exit_14/<id>  {"data":[{"application_name","application_link","icon"}...]}
 *                                        with every app but <id>
 *     GET /catalog/images/<file>         that icon, from the folder that holds the catalog file
 * Anything else is 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CatalogServer {

    private static final String APPS = "/catalog/service/exit_14/";
    private static final String IMAGES = "/catalog/images/";

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path catalog = Paths.get(args.length > 1 ? args[1] : "stubs/catalog/catalog.txt").toAbsolutePath();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, catalog);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("Catalog server on 127.0.0.1:" + port + " serving " + catalog);
    }

    private static void handle(HttpExchange exchange, Path catalog) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean get = exchange.getRequestMethod().equals("GET");
        if (get && path.startsWith(APPS)) {
            String except = path.substring(APPS.length());
            StringBuilder json = new StringBuilder("{\"data\":[");
            for (String line : Files.readAllLines(catalog, StandardCharsets.UTF_8)) {
                String[] app = line.split("\t");
                if (app.length < 4 || app[0].equals(except)) {
                    continue;
                }
                if (json.charAt(json.length() - 1) != '[') {
                    json.append(',');
                }
                json.append("{\"application_name\":").append(quote(app[1]))
                        .append(",\"application_link\":").append(quote(app[2]))
                        .append(",\"icon\":").append(quote(app[3])).append('}');
            }
            send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (get && path.startsWith(IMAGES)) {
            Path folder = catalog.getParent();
            Path icon = folder.resolve(path.substring(IMAGES.length())).normalize();
            if (icon.getParent().equals(folder) && Files.isRegularFile(icon)) {
                send(exchange, 200, "image/png", Files.readAllBytes(icon));
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
