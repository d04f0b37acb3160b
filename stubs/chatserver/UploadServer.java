// Stand-in for the chat server's file upload (the SDK's ServerUrls.getFileUploadUrl()).
package chatserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@code UploadServer <port> <dir>} serves http://127.0.0.1:port/ as the SDK's base URL. A
 * multipart/form-data POST to plugins/filetransfer/upload stores its file part under dir/id/ (by
 * its file name) and its text fields in dir/id/fields.properties, then answers 200 with the id
 * (1, 2, ...) as text. Anything else gets 404, a body that is not multipart 400.
 */
public class UploadServer {

    private final File dir;
    private final AtomicInteger lastId = new AtomicInteger();
    private HttpServer server;

    public UploadServer(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws IOException {
        UploadServer server = new UploadServer(new File(args[1]));
        server.start(Integer.parseInt(args[0]));
        System.out.println("upload stand-in on " + server.getBaseUrl() + ", storing in " + args[1]);
    }

    /** Port 0 picks a free port. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The folder of the upload that was answered with this id. */
    public File getUpload(String id) {
        return new File(dir, id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!"POST".equals(exchange.getRequestMethod())
                || !exchange.getRequestURI().getPath().equals("/plugins/filetransfer/upload")) {
            reply(exchange, 404, "not found");
        } else if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
            reply(exchange, 400, "not multipart");
        } else {
            String id = String.valueOf(lastId.incrementAndGet());
            store(new File(dir, id), body, type.substring(type.indexOf("boundary=") + 9));
            reply(exchange, 200, id);
        }
    }

    private void store(File folder, byte[] body, String boundary) throws IOException {
        folder.mkdirs();
        Properties fields = new Properties();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2; // past the boundary and its CRLF
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = next - 2; // the CRLF before the next boundary
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                fields.setProperty(name, new String(body, contentStart, contentEnd - contentStart, StandardCharsets.UTF_8));
            } else {
                fields.setProperty(name, fileName);
                try (OutputStream out = new FileOutputStream(new File(folder, new File(fileName).getName()))) {
                    out.write(body, contentStart, contentEnd - contentStart);
                }
            }
            start = next;
        }
        try (OutputStream out = new FileOutputStream(new File(folder, "fields.properties"))) {
            fields.store(out, null);
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int at = headers.indexOf(key);
        return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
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

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
