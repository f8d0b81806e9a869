// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request, read once. {@link #fields} merges the query string with a form or JSON body (the
 * body wins); names are matched ignoring case, as the app spells some keys both ways. Nested JSON
 * values appear as their JSON text; {@link #json} keeps the typed body. A multipart body gives its
 * text parts to {@link #fields} and its file parts to {@link #files}; {@link #body} keeps it raw.
 */
public final class Req {
    public final String method;
    public final String path;
    public final String contentType;
    public final byte[] body;
    public final JsonElement json;
    public final Map<String, String> fields;
    public final Map<String, Part> files;

    /** A file part of a multipart body. */
    public record Part(String fileName, byte[] data) {
    }

    private Req(String method, String path, String contentType, byte[] body, JsonElement json,
                Map<String, String> fields, Map<String, Part> files) {
        this.method = method;
        this.path = path;
        this.contentType = contentType;
        this.body = body;
        this.json = json;
        this.fields = Collections.unmodifiableMap(fields);
        this.files = Collections.unmodifiableMap(files);
    }

    static Req read(HttpExchange ex, String path) throws IOException {
        Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        parseForm(ex.getRequestURI().getRawQuery(), fields);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        JsonElement json = null;
        Map<String, Part> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, fields);
        } else if (lower.startsWith("multipart/form-data")) {
            parseMultipart(type, body, fields, files);
        } else if (!lower.startsWith("multipart/") && !text.isBlank()
                && (lower.contains("json") || text.stripLeading().startsWith("{"))) {
            try {
                json = JsonParser.parseString(text);
            } catch (JsonParseException e) {
                throw new Reply.Fail(400, "请求格式错误");
            }
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    if (v.isJsonNull()) continue;
                    fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
        return new Req(ex.getRequestMethod(), path, type, body, json, fields, files);
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION = Pattern.compile("(?i)\\b(name|filename)=\"([^\"]*)\"");

    /** Each part is "--boundary CRLF headers CRLF CRLF data CRLF"; the last boundary ends in "--". */
    private static void parseMultipart(String type, byte[] body, Map<String, String> fields, Map<String, Part> files) {
        Matcher b = BOUNDARY.matcher(type);
        if (!b.find()) throw new Reply.Fail(400, "请求格式错误");
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(all, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(all, delimiter, start);
            int headEnd = indexOf(all, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String name = null, fileName = null;
            Matcher d = DISPOSITION.matcher(new String(all, start, headEnd - start, StandardCharsets.UTF_8));
            while (d.find()) {
                if (d.group(1).equalsIgnoreCase("name")) name = d.group(2);
                else fileName = d.group(2);
            }
            byte[] data = Arrays.copyOfRange(all, headEnd + blank.length, next);
            if (name != null && fileName != null) files.put(name, new Part(fileName, data));
            else if (name != null) fields.put(name, new String(data, StandardCharsets.UTF_8));
            at = next;
        }
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    /** The field, trimmed, or null when absent or blank. */
    public String get(String name) {
        String v = fields.get(name);
        if (v == null) return null;
        v = v.trim();
        return v.isEmpty() ? null : v;
    }

    public String get(String name, String def) {
        String v = get(name);
        return v == null ? def : v;
    }

    /** The field, or a Code 400 answer with this message when it is absent or blank. */
    public String need(String name, String message) {
        String v = get(name);
        if (v == null) throw new Reply.Fail(400, message);
        return v;
    }

    /** An integer field; absent gives def, and a non-number answers Code 400. */
    public int integer(String name, int def) {
        String v = get(name);
        if (v == null) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Reply.Fail(400, "参数 " + name + " 不是整数");
        }
    }

    /** The typed JSON body as an object (empty when the body was not a JSON object). */
    public JsonObject jsonObject() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }
}
