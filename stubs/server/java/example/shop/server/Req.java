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
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request, read once. {@link #fields} merges the query string with a form or JSON body (the
 * body wins); names are matched ignoring case, as the app spells some keys both ways. Nested JSON
 * values appear as their JSON text; {@link #json} keeps the typed body. Multipart bodies are kept
 * raw in {@link #body}.
 */
public final class Req {
    public final String method;
    public final String path;
    public final String contentType;
    public final byte[] body;
    public final JsonElement json;
    public final Map<String, String> fields;

    private Req(String method, String path, String contentType, byte[] body, JsonElement json,
                Map<String, String> fields) {
        this.method = method;
        this.path = path;
        this.contentType = contentType;
        this.body = body;
        this.json = json;
        this.fields = Collections.unmodifiableMap(fields);
    }

    static Req read(HttpExchange ex, String path) throws IOException {
        Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        parseForm(ex.getRequestURI().getRawQuery(), fields);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        JsonElement json = null;
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, fields);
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
        return new Req(ex.getRequestMethod(), path, type, body, json, fields);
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
