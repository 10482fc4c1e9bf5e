/*
 * Stand-in for the media servers the player asks for a video's MP4 address by its tv id
 * (/tmts/<tvid>/<vid>/?type=mp4&rate=...) and for the video file itself (/video/<tvid>.mp4, in the rate asked). A tv id is
 * a video the server holds: a published video's file (its fileId) or a file uploaded under it.
 */
package localserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VideoAddressHandler {
    private VideoAddressHandler() {
    }

    static void register(LocalServer s) {
        s.route("/tmts/*", VideoAddressHandler::address);
        s.route("/video/*", VideoAddressHandler::file);
    }

    private static String tvid(String path, String prefix) {
        for (String part : path.substring(prefix.length()).split("/")) {
            if (!part.isEmpty()) return part;
        }
        return "";
    }

    static boolean known(String tvid) {
        CommunityStore st = CommunityStore.get();
        synchronized (st) {
            if (st.files.containsKey(tvid)) return true;
            for (CommunityStore.Content c : st.contents.values()) {
                if (tvid.equals(c.tvid) && !c.removed) return true;
            }
        }
        return false;
    }

    static Object address(LocalServer.Request r) {
        String tvid = tvid(r.path, "/tmts/");
        if (tvid.isEmpty() || !known(tvid)) {
            return MallCommonHandler.fail("A00001", "no such video: " + tvid);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        String rate = r.param("rate");
        d.put("m3u", System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/video/" + tvid + ".mp4"
                + (rate == null || rate.isEmpty() ? "" : "?rate=" + rate));
        return MallCommonHandler.ok(d);
    }

    static Object file(LocalServer.Request r) {
        String name = tvid(r.path, "/video/");
        String tvid = name.endsWith(".mp4") ? name.substring(0, name.length() - 4) : name;
        CommunityStore st = CommunityStore.get();
        synchronized (st) {
            byte[] bytes = st.files.get(tvid);
            if (bytes != null) return bytes;
        }
        return MallCommonHandler.fail("A00001", "no such video file: " + name);
    }
}
