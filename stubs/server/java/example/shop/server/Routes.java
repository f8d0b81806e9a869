// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Path to endpoint, matched ignoring case; prefixes are tried, longest first, when no path matches. */
public final class Routes {

    @FunctionalInterface
    public interface Endpoint {
        /** Returns a {@link Reply} or a {@link Reply.Raw}; may throw {@link Reply.Fail}. */
        Object handle(Req req) throws Exception;
    }

    private final Map<String, Endpoint> exact = new LinkedHashMap<>();
    private final Map<String, Endpoint> prefixes = new LinkedHashMap<>();

    public Routes on(String path, Endpoint e) {
        exact.put(key(path), e);
        return this;
    }

    public Routes prefix(String prefix, Endpoint e) {
        prefixes.put(prefix.toLowerCase(Locale.ROOT), e);
        return this;
    }

    Endpoint find(String path) {
        String k = key(path);
        Endpoint e = exact.get(k);
        if (e != null) return e;
        String best = null;
        for (String p : prefixes.keySet()) {
            if (k.startsWith(p) && (best == null || p.length() > best.length())) best = p;
        }
        return best == null ? null : prefixes.get(best);
    }

    /** Folds runs of '/' (the app asks for //AD and //Order/OrderList) and drops a trailing one. */
    static String normalize(String path) {
        String p = path == null || path.isEmpty() ? "/" : path.replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) p = "/" + p;
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static String key(String path) {
        return normalize(path).toLowerCase(Locale.ROOT);
    }
}
