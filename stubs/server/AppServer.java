// A stand-in for the app's server (insert_mtcmessage.php and AndroidFileUpload/file_upload1.php),
// written for this project. It listens on loopback, keeps every message and uploaded file it
// receives, and answers as the app reads the replies.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {
    /** Each message received: {email, message}. */
    public final List<String[]> messages = new CopyOnWriteArrayList<>();
    /** Each upload received: its multipart fields; a file part is kept as its file name and bytes. */
    public final List<Map<String, Object>> uploads = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/insert_mtcmessage.php", ex -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : body(ex).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            messages.add(new String[]{form.get("email"), form.get("message")});
            log("message from " + form.get("email") + ": " + form.get("message"));
            // The app parses the reply as a JSON object; any object counts as success.
            reply(ex, "{\"success\":1}");
        });
        server.createContext("/AndroidFileUpload/file_upload1.php", ex -> {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            Map<String, Object> parts = new HashMap<>();
            // ISO-8859-1 keeps each byte as one char, so file bytes pass through unchanged.
            for (String part : body(ex).split(boundary)) {
                int end = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (end < 0 || name < 0 || name > end) {
                    continue;
                }
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                String value = part.substring(end + 4, part.length() - 2);
                int file = part.indexOf("filename=\"");
                if (file >= 0 && file < end) {
                    parts.put(key + ".filename", part.substring(file + 10, part.indexOf('"', file + 10)));
                    parts.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    parts.put(key, value);
                }
            }
            uploads.add(parts);
            log("upload " + parts.keySet());
            // The app ignores this reply.
            reply(ex, "{\"success\":1}");
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void reply(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void log(String line) {
        System.out.println("AppServer: " + line);
    }

    /** Usage: java stubs/server/AppServer.java [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        AppServer s = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.getPort());
    }
}
