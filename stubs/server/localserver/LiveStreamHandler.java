/*
 * Stand-in for the live stream servers: the live player asks for a live id's stream at
 * /live/stream/<liveId>.m3u8, a master playlist with one variant per rate (<liveId>_<rate>.m3u8,
 * rates 4, 8, 16 and 512 at 270, 480, 720 and 1080 lines). A variant is the live playlist of that
 * rate: a sliding window whose media sequence follows the clock. No encoder feeds it, so the window
 * holds no segments yet. The master playlist of a paid stream grants its try-see trial as session
 * data: live.trial.duration (milliseconds) and live.trial.product (1 sold with VIP, 2 on its own),
 * and, where it may be watched with cloud tickets, their count (live.cloud.ticket). The stream of a
 * studio's live that has ended (play status 2, 5, 7 or 8) is not served.
 */
package localserver;

import java.util.HashMap;
import java.util.Map;

public final class LiveStreamHandler {
    private static final int TARGET_DURATION_S = 4;
    private static final int[][] RATES = {{4, 480, 270, 300_000}, {8, 854, 480, 800_000},
            {16, 1280, 720, 1_800_000}, {512, 1920, 1080, 4_000_000}};
    /** Paid streams: live id to {trial milliseconds, product type, cloud tickets or -1}. */
    private static final Map<String, int[]> PAID = new HashMap<>();

    private LiveStreamHandler() {
    }

    /** Makes a stream paid, with a try-see of trialMillis; cloudTickets -1 when none serve for it. */
    public static synchronized void sell(String liveId, int trialMillis, int productType, int cloudTickets) {
        PAID.put(liveId, new int[]{trialMillis, productType, cloudTickets});
    }

    static void register(LocalServer s) {
        s.route("/live/stream/*", LiveStreamHandler::playlist);
    }

    static Object playlist(LocalServer.Request r) {
        String name = r.path.substring("/live/stream/".length());
        if (!name.endsWith(".m3u8") || name.length() == ".m3u8".length()) {
            return MallCommonHandler.fail("A00001", "no such stream: " + name);
        }
        String id = name.substring(0, name.length() - ".m3u8".length());
        if (LiveHandler.endedEpisode(id.split("_")[0])) {
            return MallCommonHandler.fail("A00001", "the live has ended: " + id);
        }
        if (!id.contains("_")) {
            StringBuilder master = new StringBuilder("#EXTM3U\n");
            int[] trial;
            synchronized (LiveStreamHandler.class) {
                trial = PAID.get(id);
            }
            if (trial != null) {
                master.append("#EXT-X-SESSION-DATA:DATA-ID=\"live.trial.duration\",VALUE=\"").append(trial[0])
                        .append("\"\n#EXT-X-SESSION-DATA:DATA-ID=\"live.trial.product\",VALUE=\"").append(trial[1])
                        .append("\"\n");
                if (trial[2] >= 0) {
                    master.append("#EXT-X-SESSION-DATA:DATA-ID=\"live.cloud.ticket\",VALUE=\"").append(trial[2]).append("\"\n");
                }
            }
            for (int[] rate : RATES) {
                master.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(rate[3]).append(",RESOLUTION=")
                        .append(rate[1]).append('x').append(rate[2]).append('\n')
                        .append(id).append('_').append(rate[0]).append(".m3u8\n");
            }
            return master.toString();
        }
        long sequence = System.currentTimeMillis() / 1000 / TARGET_DURATION_S;
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + TARGET_DURATION_S
                + "\n#EXT-X-MEDIA-SEQUENCE:" + sequence + "\n";
    }
}
