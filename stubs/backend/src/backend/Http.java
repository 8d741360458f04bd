// Stand-in for the backend server (used by tests and the README's start command): request parsing and file serving.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {
    private Http() {
    }

    /** An answer other than 200: HTTP status plus the {"code": ...} the app reads from 400 replies. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiError(int status, String code) {
            super(code);
            this.status = status;
            this.code = code;
        }
    }

    /** One API request: path groups, query, body and the user its X-AUTH-TOKEN names (or null). */
    static final class Req {
        final HttpExchange ex;
        final Matcher path;
        final Map<String, String> query;
        final byte[] body;
        Backend.User user;

        Req(HttpExchange ex, Matcher path, byte[] body) {
            this.ex = ex;
            this.path = path;
            this.query = decodeForm(ex.getRequestURI().getRawQuery());
            this.body = body;
        }

        int id(int group) {
            return Integer.parseInt(path.group(group));
        }

        String q(String name) {
            return query.get(name);
        }

        int intQ(String name, int fallback) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Map<String, String> form() {
            return decodeForm(text());
        }

        /** Server address as the caller reached it, e.g. http://127.0.0.1:8080/ */
        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
        }
    }

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** multipart/form-data parts by name (a part without a name is "part<index>"), contents as UTF-8 text. */
    static Map<String, String> multipart(HttpExchange ex, byte[] body) {
        Map<String, String> parts = new LinkedHashMap<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (!m.find()) throw new ApiError(400, "bad_request");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String[] chunks = all.split(Pattern.quote("--" + m.group(1)));
        for (int i = 1; i < chunks.length; i++) {
            String chunk = chunks[i];
            int split = chunk.indexOf("\r\n\r\n");
            if (chunk.startsWith("--") || split < 0) continue;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(chunk.substring(0, split));
            String content = chunk.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String text = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            parts.put(name.find() ? name.group(1) : "part" + i, text);
        }
        return parts;
    }

    static void sendJson(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final Map<String, String> TYPES = Map.of(
            "m4b", "audio/mp4", "mp3", "audio/mpeg", "m3u8", "application/vnd.apple.mpegurl", "ts", "video/mp2t",
            "epub", "application/epub+zip", "png", "image/png", "jpg", "image/jpeg", "json", "application/json");

    /** Serves a file under dir, with one HTTP Range ("bytes=a-b", "bytes=a-", "bytes=-n") answered as 206. */
    static void sendFile(HttpExchange ex, Path dir, String relative) throws IOException {
        Path file = dir.resolve(relative).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            JsonObject err = new JsonObject();
            err.addProperty("success", false);
            err.addProperty("code", "not_found");
            sendJson(ex, 404, err);
            return;
        }
        long length = Files.size(file), start = 0, end = length - 1;
        String name = file.getFileName().toString();
        ex.getResponseHeaders().set("Content-Type", TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream"));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                start = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                start = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) end = Math.min(end, Long.parseLong(m.group(2)));
            }
            if (start >= length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        ex.sendResponseHeaders(status, count);
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[16384];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }

    static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }
}
