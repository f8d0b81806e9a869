// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * A public listener (plain or TLS) in front of the JDK server. The JDK server reads a request
 * target such as "//AD?Page=1" as a URI with authority "AD" and an empty path, and answers 404
 * before any handler runs; so each request line gets its leading slashes folded here, and
 * "Connection: close" so that every connection carries one request.
 */
final class Front {
    private static final int MAX_HEAD = 64 * 1024;

    private final ServerSocket listener;
    private final int backendPort;
    private final ExecutorService pool;

    Front(ServerSocket listener, int backendPort, ExecutorService pool) {
        this.listener = listener;
        this.backendPort = backendPort;
        this.pool = pool;
        pool.execute(this::acceptLoop);
    }

    int port() {
        return listener.getLocalPort();
    }

    void close() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (listener.isClosed()) return;
            }
        }
    }

    private void serve(Socket client) {
        try (client; Socket back = new Socket(InetAddress.getLoopbackAddress(), backendPort)) {
            client.setSoTimeout(120_000);
            InputStream in = new BufferedInputStream(client.getInputStream());
            String head = readHead(in);
            if (head == null) return;
            OutputStream toBack = back.getOutputStream();
            toBack.write(rewrite(head).getBytes(StandardCharsets.ISO_8859_1));
            toBack.flush();
            pool.execute(() -> copy(in, toBack));
            copy(back.getInputStream(), client.getOutputStream());
        } catch (IOException ignored) {
            // a client that went away, or a failed TLS handshake
        }
    }

    /** The request line and headers up to the empty line, or null if the stream ends first. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c, n = 0;
        while ((c = in.read()) >= 0) {
            b.write(c);
            n = c == '\n' ? n + 1 : c == '\r' ? n : 0;
            if (n == 2) return b.toString(StandardCharsets.ISO_8859_1);
            if (b.size() > MAX_HEAD) throw new IOException("request head too long");
        }
        return null;
    }

    static String rewrite(String head) {
        String[] lines = head.split("\r?\n");
        StringBuilder out = new StringBuilder();
        String[] first = lines[0].split(" ", 3);
        if (first.length == 3 && first[1].startsWith("//")) first[1] = first[1].replaceFirst("^/+", "/");
        out.append(String.join(" ", first)).append("\r\n");
        for (int i = 1; i < lines.length; i++) {
            String l = lines[i];
            if (l.isEmpty()) continue;
            String name = l.substring(0, Math.max(0, l.indexOf(':'))).trim().toLowerCase(java.util.Locale.ROOT);
            if (name.equals("connection") || name.equals("keep-alive") || name.equals("proxy-connection")) continue;
            out.append(l).append("\r\n");
        }
        return out.append("Connection: close\r\n\r\n").toString();
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buf = new byte[16 * 1024];
        try {
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }
}
