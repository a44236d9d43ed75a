/*
 * Stand-in for the app server, which cannot be had here: a small server on the JDK's own HTTP
 * server that answers what the app calls. POST /patentsearch.do?imageSearch takes a multipart
 * upload and answers JSON computed from its file part.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AppServerStub {

    private final HttpServer server;
    public final String url;
    /** The file part of the last upload. */
    public volatile byte[] lastFile;

    private AppServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/patentsearch.do", this::imageSearch);
        server.start();
    }

    /** Starts the server on port, or on a free one when port is 0. */
    public static AppServerStub start(int port) throws IOException {
        return new AppServerStub(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void imageSearch(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] file = filePart(exchange.getRequestBody().readAllBytes(),
                "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()));
        lastFile = file;
        String json = file.length == 0 ? "{}"
                : "{\"ToUrl\":\"" + url + "/patentsearch.do?result&size=" + file.length + "\"}";
        byte[] answer = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The content of the part that carries a filename, between its blank line and the next boundary. */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return Arrays.copyOfRange(body, start, end);
    }
}
