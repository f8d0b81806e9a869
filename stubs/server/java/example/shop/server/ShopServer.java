// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shop's HTTP server, on 127.0.0.1: plain http and, given a keystore, https. Both listeners
 * ({@link Front}) hand each request to one JDK HttpServer on a private port, which answers by path
 * alone (any host), always with HTTP 200 and the envelope {Code, Message, Data}.
 *
 * <p>System properties: shop.server.catalogue (default stubs/server/catalogue.json),
 * shop.server.http.port (80), shop.server.https.port (443), shop.server.keystore (PKCS12; unset or
 * missing means http only), shop.server.keystore.password (changeit). Port 0 picks a free port.
 */
public final class ShopServer {
    private static ShopServer running;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final ShopState state;
    private final List<String> requests = new ArrayList<>();
    private final Routes routes = new Routes();
    private final ExecutorService pool;
    private final HttpServer backend;
    private final Front http;
    private final Front https;

    private ShopServer(Catalogue catalogue) throws IOException, GeneralSecurityException {
        state = new ShopState(catalogue);
        new CommonApi(state).register(routes);
        new CatalogApi(state).register(routes);
        new AccountApi(state).register(routes);
        new ProductApi(state).register(routes);
        new CartApi(state).register(routes);
        new GroupApi(state).register(routes);
        new OrderApi(state).register(routes);
        new AddressApi(state).register(routes);
        new MeApi(state).register(routes);
        new HomeApi(state).register(routes);
        new ListApi(state).register(routes);
        new CheckoutApi(state).register(routes);

        SSLContext tls = null;
        String store = System.getProperty("shop.server.keystore");
        if (store == null || store.isBlank() || !Files.isRegularFile(Path.of(store))) {
            System.out.println("[shop-server] no keystore (shop.server.keystore=" + store + "): https not started");
        } else {
            char[] pw = System.getProperty("shop.server.keystore.password", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of(store))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }

        InetAddress loopback = InetAddress.getByName(System.getProperty("shop.server.address", "127.0.0.1"));
        ServerSocket plain = null, secure = null;
        try {
            plain = new ServerSocket(Integer.getInteger("shop.server.http.port", 80), 50, loopback);
            if (tls != null) {
                secure = tls.getServerSocketFactory()
                        .createServerSocket(Integer.getInteger("shop.server.https.port", 443), 50, loopback);
            }
            backend = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0); // where Front connects
        } catch (IOException e) {
            if (plain != null) plain.close();
            if (secure != null) secure.close();
            throw e;
        }
        AtomicInteger n = new AtomicInteger();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        backend.createContext("/", this::exchange);
        backend.setExecutor(pool);
        backend.start();
        int backendPort = backend.getAddress().getPort();
        http = new Front(plain, backendPort, pool);
        https = secure == null ? null : new Front(secure, backendPort, pool);
    }

    /** Starts the server once (later calls return the same one) and returns it. */
    public static synchronized ShopServer start() {
        if (running != null) return running;
        Path file = Path.of(System.getProperty("shop.server.catalogue", "stubs/server/catalogue.json"));
        ShopServer s;
        try {
            if (!Files.isRegularFile(file)) {
                throw new IOException("no catalogue at " + file.toAbsolutePath() + " (system property shop.server.catalogue)");
            }
            s = new ShopServer(Catalogue.load(file));
        } catch (IOException e) {
            throw new UncheckedIOException("shop server: " + e.getMessage(), e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("shop server: keystore: " + e.getMessage(), e);
        }
        running = s;
        System.out.println("[shop-server] http on 127.0.0.1:" + s.httpPort()
                + (s.https != null ? ", https on 127.0.0.1:" + s.httpsPort() : ""));
        return s;
    }

    /** The running server, or null. */
    public static synchronized ShopServer get() {
        return running;
    }

    /** Stops listening; a later start() makes a fresh server. */
    public void stop() {
        synchronized (ShopServer.class) {
            if (running == this) running = null;
        }
        http.close();
        if (https != null) https.close();
        backend.stop(0);
        pool.shutdownNow();
    }

    public int httpPort() {
        return http.port();
    }

    /** The https port, or -1 when https was not started. */
    public int httpsPort() {
        return https == null ? -1 : https.port();
    }

    // ---- state, for tests and the start runner

    public ShopState state() {
        return state;
    }

    /** Clears all per-user state back to the catalogue's initial state, and the version to its default. */
    public void reset() {
        state.reset();
        synchronized (requests) {
            requests.clear();
        }
    }

    /** The last SMS code the server issued for this phone (no SMS is sent), or null. */
    public String smsCode(String phone) {
        return state.smsCode(phone);
    }

    /** CusNo to user; see {@link ShopState#users()}. */
    public Map<String, ShopState.User> users() {
        return state.users();
    }

    public ShopState.User userByPhone(String phone) {
        return state.userByPhone(phone);
    }

    /** What Version/android announces, e.g. setVersion("2.0", true) for a forced update. */
    public void setVersion(String version, boolean forceUpdating) {
        state.setVersion(version, forceUpdating);
    }

    public void setNavLastUpdateTime(int time) {
        state.setNavLastUpdateTime(time);
    }

    /** Each Common/CustomeDeviceInfo call's OSType, PusherToken, DeviceName and CusNo, oldest first. */
    public List<Map<String, String>> deviceInfos() {
        return state.deviceInfos();
    }

    /** The paths asked for since start or reset, oldest first (with "//" folded). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String path = Routes.normalize(ex.getRequestURI().getPath());
            synchronized (requests) {
                requests.add(path);
            }
            Object out;
            try {
                Req req = Req.read(ex, path);
                Routes.Endpoint e = routes.find(path);
                if (e == null && Images.isImagePath(path)) {
                    out = Images.forName(path.substring(path.lastIndexOf('/') + 1));
                } else if (e == null) {
                    out = Reply.fail(404, "没有这个接口 " + path);
                } else {
                    synchronized (state) {
                        out = e.handle(req);
                    }
                }
            } catch (Reply.Fail f) {
                out = Reply.fail(f.code, f.getMessage());
            } catch (Exception | Error x) {
                x.printStackTrace();
                out = Reply.fail(500, "服务器错误 " + x.getClass().getSimpleName());
            }
            byte[] body;
            String type;
            if (out instanceof Reply.Raw raw) {
                body = raw.body();
                type = raw.contentType();
            } else {
                Reply r = (Reply) out;
                Map<String, Object> env = new LinkedHashMap<>();
                env.put("Code", r.code());
                env.put("Message", r.message());
                env.put("Data", r.data());
                body = ascii(GSON.toJson(env)).getBytes(StandardCharsets.US_ASCII);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Connection", "close");
            if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
                ex.sendResponseHeaders(200, -1);
                return;
            }
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /**
     * Writes every non-ASCII character as a JSON \\u escape: the app turns response bytes into text
     * with the platform charset, which need not be UTF-8 on the JVM that runs the tests.
     */
    private static String ascii(String json) {
        StringBuilder b = new StringBuilder(json.length() + 64);
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }
}
