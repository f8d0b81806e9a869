// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
                .on("/Common/SendSms", this::sendSms)
                .on("/Common/SendSmsCheck", this::sendSmsCheck)
                .on("/Common/UploadImg", this::uploadImg)
                .prefix("/upload/", req -> {
                    Reply.Raw file = state.upload(req.path.substring(req.path.lastIndexOf('/') + 1));
                    if (file == null) throw new Reply.Fail(404, "文件不存在");
                    return file;
                })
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

    /** ActionType "0" register (phone must be free), "1" reset password (registered), "2" bind (phone must be free). */
    private Reply sendSms(Req req) {
        String phone = AccountApi.phone(req, "Phone");
        String type = req.need("ActionType", "缺少短信类型");
        boolean taken = state.userByPhone(phone) != null;
        switch (type) {
            case "0", "2" -> {
                if (taken) throw new Reply.Fail(201, "该手机号已注册");
            }
            case "1" -> {
                if (!taken) throw new Reply.Fail(201, "该手机号尚未注册");
            }
            default -> throw new Reply.Fail(400, "不支持的短信类型");
        }
        state.issueSms(phone, type);
        return Reply.ok("验证码已发送", null);
    }

    private Reply sendSmsCheck(Req req) {
        String phone = AccountApi.phone(req, "Phone");
        if (!state.smsMatches(phone, req.get("ActionType", "0"), req.get("Code"))) throw new Reply.Fail(400, "验证码错误或已过期");
        return Reply.ok("验证码正确", null);
    }

    /** Multipart, file part PhyPath; FileType (query) HEADIMG, COMMENT or ORDER_AFTER. Data is the file's URL. */
    private Reply uploadImg(Req req) {
        String type = req.need("FileType", "缺少文件类型");
        if (!Set.of("HEADIMG", "COMMENT", "ORDER_AFTER").contains(type)) throw new Reply.Fail(400, "不支持的文件类型");
        Req.Part part = req.files.get("PhyPath");
        if (part == null || part.data().length == 0) throw new Reply.Fail(400, "请选择图片");
        String name = state.storeUpload(part.fileName(), new Reply.Raw(Images.contentType(part.fileName()), part.data()));
        return Reply.ok("上传成功", "http://webapi.shop.example/upload/" + name);
    }

    private static final String[] DEVICE_KEYS = {"OSType", "PusherToken", "DeviceName", "CusNo"};

    private Reply deviceInfo(Req req) {
        Map<String, String> info = new LinkedHashMap<>();
        for (String k : DEVICE_KEYS) if (req.fields.containsKey(k)) info.put(k, req.fields.get(k));
        state.recordDevice(info);
        return Reply.ok(null);
    }
}
