/*
 * The backend stand-in's picture storage, in the manner of Qiniu's: GETTOKEN hands out an upload
 * token "accessKey:signature:policy", the server's root (where errands.upload points the app's
 * Qiniu SDK) takes the SDK's multipart upload, checks the token and keeps the file in memory under
 * its key (the content hash when none is given), and files/<key> serves it back.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class UploadRoutes {
    private static final String BUCKET = "errands";
    private static final int BLOCK = 4 * 1024 * 1024;
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");

    private final String accessKey;
    private final byte[] secretKey = new byte[20];
    private final Map<String, Part> files = new ConcurrentHashMap<>();

    /** One part of a multipart form: its content and content type. */
    private static final class Part {
        final byte[] bytes;
        final String contentType;

        Part(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private UploadRoutes() {
        SecureRandom random = new SecureRandom();
        byte[] ak = new byte[15];
        random.nextBytes(ak);
        random.nextBytes(secretKey);
        accessKey = base64(ak);
    }

    static void register(Backend backend) {
        UploadRoutes storage = new UploadRoutes();
        backend.route("api/register/getToken", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", storage.token(System.currentTimeMillis() / 1000 + 3600));
            data.put("doman", backend.baseUrl() + "files/");
            return Backend.Reply.ok(data);
        });
        backend.route("/", storage::upload);
        backend.route("files/", r -> {
            Part file = storage.files.get(r.path.substring("files/".length()));
            return file == null ? Backend.Reply.fail("没有这个文件") : Backend.Reply.file(file.bytes, file.contentType);
        });
    }

    private String token(long deadline) throws Exception {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", deadline);
        String encodedPolicy = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return accessKey + ":" + sign(encodedPolicy) + ":" + encodedPolicy;
    }

    private String sign(String encodedPolicy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
        return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
    }

    private Backend.Reply upload(Backend.Request r) throws Exception {
        Map<String, Part> form = multipart(r);
        Part file = form.get("file");
        Part token = form.get("token");
        if (file == null || token == null) {
            return answer(400, "error", "file or token missing");
        }
        String[] parts = new String(token.bytes, StandardCharsets.UTF_8).split(":");
        if (parts.length != 3 || !parts[0].equals(accessKey) || !parts[1].equals(sign(parts[2]))) {
            return answer(401, "error", "bad token");
        }
        // The policy's scope is never read here, so a token naming any bucket passes; Qiniu's own
        // upload checks that the scope names a bucket of the signing account and refuses the
        // upload otherwise.
        String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
        if (JsonParser.parseString(policy).getAsJsonObject().get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            return answer(401, "error", "expired token");
        }
        String hash = etag(file.bytes);
        String key = form.containsKey("key") ? new String(form.get("key").bytes, StandardCharsets.UTF_8) : hash;
        // A key that is already stored is silently replaced here, whereas Qiniu refuses such an
        // upload with a "file exists" error unless the token's scope names that very key.
        files.put(key, file);
        return answer(200, "key", key, "hash", hash);
    }

    /** Qiniu's answer is bare JSON, not the app's envelope. */
    private static Backend.Reply answer(int status, String... namesAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            json.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        return Backend.Reply.file(json.toString().getBytes(StandardCharsets.UTF_8), "application/json").status(status);
    }

    /** The content hash Qiniu names files by: SHA-1 of the content, or of the SHA-1s of its 4 MB blocks. */
    private static String etag(byte[] data) throws Exception {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte prefix = 0x16;
        byte[] digest;
        if (data.length <= BLOCK) {
            digest = sha1.digest(data);
        } else {
            for (int from = 0; from < data.length; from += BLOCK) {
                sha1.update(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, from, Math.min(data.length, from + BLOCK))));
            }
            digest = sha1.digest();
            prefix = (byte) 0x96;
        }
        byte[] tagged = new byte[digest.length + 1];
        tagged[0] = prefix;
        System.arraycopy(digest, 0, tagged, 1, digest.length);
        return base64(tagged);
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, Part> multipart(Backend.Request r) {
        Map<String, Part> form = new HashMap<>();
        String type = r.contentType == null ? "" : r.contentType;
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            return form;
        }
        byte[] delimiter = ("\r\n--" + type.substring(at + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = new byte[r.body.length + 2];
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(r.body, 0, body, 2, r.body.length);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersFrom = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersFrom);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersFrom);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersFrom, headersEnd - headersFrom, StandardCharsets.UTF_8);
            String name = null;
            String contentType = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                Matcher field = NAME.matcher(line);
                if (lower.startsWith("content-disposition:") && field.find()) {
                    name = field.group(1);
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                form.put(name, new Part(Arrays.copyOfRange(body, headersEnd + 4, next), contentType));
            }
            start = next;
        }
        return form;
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
}
