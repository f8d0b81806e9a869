// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Start-up and common endpoints: version, splash ads, device records, images, the apk. */
final class CommonApi {
    private final ShopState state;

    CommonApi(ShopState state) {
        this.state = state;
    }

    void register(Routes r) {
        r.on("/Version/android", this::version)
                .on("/AD", this::ads)
                .on("/Common/CustomeDeviceInfo", this::deviceInfo)
                .prefix("/img/", req -> Images.forName(req.path.substring(req.path.lastIndexOf('/') + 1)))
                .prefix("/download/", req -> {
                    if (!req.path.toLowerCase(java.util.Locale.ROOT).endsWith(".apk")) throw new Reply.Fail(404, "文件不存在");
                    return Images.APK;
                });
    }

    private Reply version(Req req) {
        Catalogue.VersionInfo v = state.catalogue.version;
        return Reply.ok(Shapes.map(
                "Version", new BigDecimal(state.version()),
                "NavLastUpdateTime", state.navLastUpdateTime(),
                "StartupImg", v.startupImg,
                "DownloadUrl", v.downloadUrl,
                "Description", v.description,
                "ForceUpdating", state.forceUpdating()));
    }

    private static final int AD_PAGE_SIZE = 10;

    /** Query Page (from 1), Position (0 = splash), client (ignored: every ad is for every client). */
    private Reply ads(Req req) {
        int page = Math.max(1, req.integer("Page", 1));
        int position = req.integer("Position", 0);
        List<Catalogue.Ad> matching = new ArrayList<>();
        for (Catalogue.Ad a : state.catalogue.ads) if (a.position == position) matching.add(a);
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * AD_PAGE_SIZE; i < Math.min(matching.size(), page * AD_PAGE_SIZE); i++) {
            Catalogue.Ad a = matching.get(i);
            out.add(Shapes.map(
                    "ShowData", Shapes.map("ImgUrl", a.image, "Title", a.title, "Seconds", a.seconds, "ShowType", 1),
                    "ActionData", Shapes.action(a.action)));
        }
        return Reply.ok(out);
    }

    private static final String[] DEVICE_KEYS = {"OSType", "PusherToken", "DeviceName", "CusNo"};

    private Reply deviceInfo(Req req) {
        Map<String, String> info = new LinkedHashMap<>();
        for (String k : DEVICE_KEYS) if (req.fields.containsKey(k)) info.put(k, req.fields.get(k));
        state.recordDevice(info);
        return Reply.ok(null);
    }
}
