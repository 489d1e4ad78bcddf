package imagehost;

import com.lordania.searchbyimage.extras.ApiCredentials;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

/**
 * Stand-in for the image host the app uploads to, which can't be had here: a plain JDK HTTP
 * server on the loopback address, at the port of the upload_prefix in image_hosts.properties.
 * It answers the upload client's POST /v1_1/&lt;cloud_name&gt;/image/upload (multipart, with the
 * image in the "file" part) by storing the file's bytes under a new name, and replies with JSON
 * whose url is where it serves them back (GET /images/&lt;name&gt;).
 */
public class StubImageHost {

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        System.out.println("image host at " + start());
    }

    /**
     * Starts the host unless it already runs, and returns its address.
     */
    public static synchronized String start() throws IOException {
        String address = (String) ApiCredentials.getRandomConfig().get("upload_prefix");
        if (server != null) {
            return address;
        }
        Path storage = Files.createTempDirectory("image-host");
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(address).getPort()), 0);
        } catch (BindException e) {
            return address; // already served by a host started elsewhere in this process
        }
        server.createContext("/", exchange -> {
            try {
                handle(exchange, storage, address);
            } catch (RuntimeException e) {
                reply(exchange, 500, ("{\"error\":{\"message\":\"" + e.getClass().getSimpleName() + "\"}}").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return address;
    }

    private static void handle(HttpExchange exchange, Path storage, String address) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/images/")) {
            Path file = storage.resolve(path.substring("/images/".length()).replace("/", ""));
            if (Files.isRegularFile(file)) {
                reply(exchange, 200, Files.readAllBytes(file));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } else if ("POST".equals(exchange.getRequestMethod()) && path.matches("/v1_1/[^/]+/image/upload")) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] file = filePart(readAll(exchange.getRequestBody()),
                    contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()));
            if (file == null) {
                reply(exchange, 400, "{\"error\":{\"message\":\"no file\"}}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = UUID.randomUUID() + ".jpg";
            Files.write(storage.resolve(name), file);
            String json = "{\"public_id\":\"" + name + "\",\"bytes\":" + file.length
                    + ",\"url\":\"" + address + "/images/" + name + "\"}";
            reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    /**
     * The content of the multipart part named "file", or null when there is none.
     */
    private static byte[] filePart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int next = indexOf(body, delimiter, start + delimiter.length);
            if (next < 0) {
                return null;
            }
            String part = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"file\"")) {
                int from = start + headersEnd + 4;
                byte[] content = new byte[next - 2 - from];
                System.arraycopy(body, from, content, 0, content.length);
                return content;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream body = in) {
            return body.readAllBytes();
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
