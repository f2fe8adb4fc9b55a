package com.netease.nrtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Stand-in for the SDK's HTTP client: one blocking POST; a failed connection gives code -1.
public final class HttpClient {
    public static class Response {
        public int code;
        public String body;
    }

    public static Response post(String url, String contentType, byte[] body) {
        Response response = new Response();
        response.code = -1;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body);
            }
            response.code = conn.getResponseCode();
            InputStream is = response.code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (is != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = is.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                is.close();
            }
            response.body = bytes.toString("UTF-8");
            conn.disconnect();
        } catch (Exception e) {
            response.body = e.toString();
        }
        return response;
    }
}
