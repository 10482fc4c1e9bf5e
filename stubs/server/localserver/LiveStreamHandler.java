/*
 * Stand-in for the live stream servers: the live player asks for a live id's stream at
 * /live/stream/<liveId>.m3u8. The answer is the live playlist of that id: a sliding window whose
 * media sequence follows the clock. No encoder feeds it, so the window holds no segments yet.
 */
package localserver;

public final class LiveStreamHandler {
    private static final int TARGET_DURATION_S = 4;

    private LiveStreamHandler() {
    }

    static void register(LocalServer s) {
        s.route("/live/stream/*", LiveStreamHandler::playlist);
    }

    static Object playlist(LocalServer.Request r) {
        String name = r.path.substring("/live/stream/".length());
        if (!name.endsWith(".m3u8") || name.length() == ".m3u8".length()) {
            return MallCommonHandler.fail("A00001", "no such stream: " + name);
        }
        long sequence = System.currentTimeMillis() / 1000 / TARGET_DURATION_S;
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + TARGET_DURATION_S
                + "\n#EXT-X-MEDIA-SEQUENCE:" + sequence + "\n";
    }
}
