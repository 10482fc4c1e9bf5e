/* Stand-in for the web container's servers: the ad landing page and its app file, the H5 help page, and the offline
   H5 package list (fusion hotfix "WEBVIEW_TEMPLATE") with its zip packages, and a picture on a page. */
package localserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class WebHandler {
    /** The ad's app file: 200 KB of a repeating pattern. */
    public static final byte[] APK = new byte[200 * 1024];
    /** Offline packages by id: each holds fnmap.json (url to file) and the files it names. */
    public static final Map<String, Map<String, String>> PACKAGES = new LinkedHashMap<>();

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i % 251);
        }
    }

    private WebHandler() {
    }

    static void register(LocalServer s) {
        s.route("/ad/landing.html", r -> "<html><head><title>Game</title></head><body><a href=\"game.apk\">Download</a></body></html>");
        s.route("/ad/game.apk", r -> APK);
        s.route("/h5/help.html", r -> "<html><head><title>Help</title></head><body>Help</body></html>");
        s.route("/h5/poster.png", r -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            return png.toByteArray();
        });
        // The package list for one page (biz_filter) or for all pages: id, download url, signature and version.
        s.route("/fusion/3.0/hotfix/common", r -> {
            List<Map<String, Object>> patches = new ArrayList<>();
            String filter = r.param("biz_filter");
            for (String id : PACKAGES.keySet()) {
                if (filter == null || filter.contains(id)) {
                    Map<String, Object> patch = new LinkedHashMap<>();
                    patch.put("id", id);
                    patch.put("download", "http://" + r.headers.get("Host").get(0) + "/offline/package.zip?id=" + id);
                    patch.put("sig", "");
                    patch.put("version", 1);
                    patches.add(patch);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("patches", patches);
            return out;
        });
        s.route("/offline/package.zip", r -> zip(PACKAGES.get(r.param("id"))));
    }

    private static byte[] zip(Map<String, String> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
