/*
 * Stand-in for the app's version notice (/apis/app/v1/version_notice) and the apk download it
 * points to. State in memory: the latest released version, its notes and whether it is forced.
 */
package localserver;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UpdateHandler {
    public static volatile String latestVersion = "2.0.7";
    static volatile String updateLog = "";
    public static volatile boolean constraint;

    private UpdateHandler() {
    }

    static void register(LocalServer s) {
        s.route("/apis/app/v1/version_notice", UpdateHandler::versionNotice);
        s.route("/apis/app/v1/apk/*", r -> apkBody(r.path.substring(r.path.lastIndexOf('/') + 1)));
    }

    /** Tells whether the client's version is older than the latest one, and where the apk is. */
    static Object versionNotice(LocalServer.Request r) {
        String latest = latestVersion;
        String client = r.param("version") == null ? "" : r.param("version");
        Map<String, Object> data = new LinkedHashMap<>();
        boolean newer = compare(latest, client) > 0;
        data.put("update", newer ? "1" : "0");
        data.put("constraint", newer && constraint ? "1" : "0");
        data.put("new_version", latest);
        String apk = "rainbow-" + latest + ".apk";
        data.put("apk_file_url", System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/apis/app/v1/apk/" + apk);
        data.put("update_log", updateLog);
        data.put("target_size", String.valueOf(apkBody(apk).length()));
        data.put("new_md5", md5(apkBody(apk)));
        return MallCommonHandler.ok(data);
    }

    static String apkBody(String name) {
        return "APK " + name;
    }

    /** Compares dotted versions number by number; a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
