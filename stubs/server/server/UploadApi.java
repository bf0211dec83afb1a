// Stand-in for the app server's file upload (ConnUrls.UPLOAD_IMAGES and the upload URLs the pages give):
// takes multipart/form-data, keeps each file in memory and serves it back under file/<id>.
package server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadApi {
    /** Stored uploads by id. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static void register() {
        AppServer.routes.put("file/upload", UploadApi::upload);
        AppServer.routes.put("file/", r -> files.get(r.path.substring(r.path.lastIndexOf('/') + 1)));
    }

    static Object upload(AppServer.Request r) {
        Map<String, Object> out = new LinkedHashMap<>();
        int b = r.contentType == null ? -1 : r.contentType.indexOf("boundary=");
        Map<String, String> form = new HashMap<>();
        byte[] file = b < 0 ? null : parts(r.body, "--" + r.contentType.substring(b + 9), form);
        if (file == null) {
            out.put("code", "-1");
            out.put("msg", "没有上传的文件");
            return out;
        }
        String id = files.size() + 1 + "_" + form.get("filename");
        files.put(id, file);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", form.get("filename"));
        data.put("type", form.get("type"));
        data.put("size", file.length);
        data.put("url", "http://www.app.example:" + AppServer.PORT + AppServer.BASE + "file/" + id);
        out.put("code", "10000");
        out.put("msg", "上传成功");
        out.put("data", data);
        return out;
    }

    /** Splits the body at the boundary: text fields go into form, the part named "file" is returned. */
    static byte[] parts(byte[] body, String boundary, Map<String, String> form) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            head = new String(head.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String name = attr(head, "name");
            if ("file".equals(name)) {
                form.put("filename", attr(head, "filename"));
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
    }
}
