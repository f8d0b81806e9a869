// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Made-up files: a small solid-colour picture for any image name, and a placeholder apk. */
final class Images {
    private static final int SIZE = 16;
    private static final Map<String, Reply.Raw> cache = new ConcurrentHashMap<>();

    private Images() {
    }

    /** "ad-1_1280x720.jpg" gives a JPEG, anything else a PNG; the colour comes from the name without extension. */
    static Reply.Raw forName(String fileName) {
        return cache.computeIfAbsent(fileName, Images::make);
    }

    /** PNG by a .png name, JPEG otherwise (an upload's own part type says nothing: the app sends multipart/form-data). */
    static String contentType(String fileName) {
        return fileName != null && fileName.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
    }

    static boolean isImagePath(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg");
    }

    private static Reply.Raw make(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        boolean jpeg = lower.endsWith(".jpg") || lower.endsWith(".jpeg");
        int dot = fileName.lastIndexOf('.');
        String stem = dot > 0 ? fileName.substring(0, dot) : fileName;
        int h = stem.hashCode();
        int rgb = (0x40 + ((h >>> 16) & 0xff) / 2) << 16 | (0x40 + ((h >>> 8) & 0xff) / 2) << 8 | (0x40 + (h & 0xff) / 2);
        BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < SIZE; y++) for (int x = 0; x < SIZE; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(img, jpeg ? "jpg" : "png", out)) throw new IOException("no image writer");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply.Raw(jpeg ? "image/jpeg" : "image/png", out.toByteArray());
    }

    static final Reply.Raw APK = apk();

    private static Reply.Raw apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("Placeholder apk served by the shop server stand-in.\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply.Raw("application/vnd.android.package-archive", out.toByteArray());
    }
}
