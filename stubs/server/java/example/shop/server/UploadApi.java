// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Common/UploadImg?FileType=… (webapi over http and https, and api.shop.example): a multipart body
 * with one file part "PhyPath". The file is kept in memory and served at the URL returned in Data.
 */
final class UploadApi {
    private final Map<String, Reply.Raw> files = new LinkedHashMap<>();
    private int seq;

    void register(Routes r) {
        r.on("/Common/UploadImg", this::upload)
                .prefix("/upload/", req -> {
                    Reply.Raw f = files.get(req.path.substring("/upload/".length()));
                    if (f == null) throw new Reply.Fail(404, "文件不存在");
                    return f;
                });
    }

    private Reply upload(Req req) {
        String type = req.need("FileType", "缺少文件类型");
        byte[] file = part(req, "PhyPath");
        if (file == null || file.length == 0) throw new Reply.Fail(400, "没有上传文件");
        String ext = file.length > 3 && (file[0] & 0xff) == 0x89 && file[1] == 'P' ? "png" : "jpg";
        String name = type.toLowerCase(Locale.ROOT) + "/" + (++seq) + "." + ext;
        files.put(name, new Reply.Raw(ext.equals("png") ? "image/png" : "image/jpeg", file));
        return Reply.ok("上传成功", "http://webapi.shop.example/upload/" + name);
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    static byte[] part(Req req, String name) {
        String type = req.contentType == null ? "" : req.contentType;
        int b = type.indexOf("boundary=");
        if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/") || b < 0) return null;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (int at = body.indexOf(boundary); at >= 0; ) {
            int next = body.indexOf("\r\n" + boundary, at + boundary.length());
            int head = body.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) return null;
            if (body.substring(at, head).contains("name=\"" + name + "\"")) {
                return body.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = next + 2;
        }
        return null;
    }
}
