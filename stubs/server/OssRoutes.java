/*
 * The backend stand-in's object storage for the OSS client (the cloud object store can't be had),
 * on the server's root context. The OSS SDK addresses a bucket by path ("/<bucket>/<key>") only for
 * an IP endpoint and then needs the client's ipWithHeader setting; for any other host that is not
 * OSS's own it takes the host as a custom domain bound to the bucket ("/<key>"), the form the app's
 * client settings work with (endpoint http://localhost:<port>). Objects are kept in memory by that
 * path: PUT stores the bytes and answers 200 with the ETag (the MD5 in upper-case hex, quoted) as
 * OSS does; GET gives them back.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OssRoutes implements HttpHandler {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] out = new byte[0];
        int status = 200;
        if ("PUT".equals(exchange.getRequestMethod()) && !name.isEmpty()) {
            byte[] body = Backend.readAll(exchange.getRequestBody());
            objects.put(name, body);
            exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
        } else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(name)) {
            out = objects.get(name);
        } else {
            status = 404;
        }
        exchange.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
