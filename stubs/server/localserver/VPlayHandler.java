/*
 * Stand-in for the play information server the player asks before it plays a video by its tv id
 * (VPlay, /vplay/<tvid>?aid&content&uid&p): the album (watermark shown), the video with the MP4
 * rates it is offered in (each with its own stream id, vid), and, for a video that is only tried,
 * the trial. A video is one the server holds (VideoAddressHandler.known); which videos are tried,
 * and how, is kept here (setTrial).
 */
package localserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VPlayHandler {
    /** The MP4 rates every video is offered in: 270p, 480p, 720p, 1080p. */
    static final int[] RATES = {4, 8, 16, 512};
    private static final String[] RATE_NAMES = {"270P", "480P", "720P", "1080P"};
    private static final Map<String, long[]> TRIALS = new HashMap<>();

    private VPlayHandler() {
    }

    static void register(LocalServer s) {
        s.route("/vplay/*", VPlayHandler::vplay);
    }

    /** The video is only tried: trysee type (1 up to its end position), start and end (ms); null plays it whole. */
    public static synchronized void setTrial(String tvid, long[] typeStartEnd) {
        if (typeStartEnd == null) {
            TRIALS.remove(tvid);
        } else {
            TRIALS.put(tvid, typeStartEnd.clone());
        }
    }

    private static synchronized long[] trial(String tvid) {
        return TRIALS.get(tvid);
    }

    static Object vplay(LocalServer.Request r) {
        String tvid = r.path.substring("/vplay/".length());
        if (tvid.isEmpty() || !VideoAddressHandler.known(tvid)) {
            return MallCommonHandler.fail("A00001", "no such video: " + tvid);
        }
        Map<String, Object> album = new LinkedHashMap<>();
        album.put("id", r.param("aid") == null ? "" : r.param("aid"));
        album.put("cid", -1);
        album.put("wmarkPos", 0);
        album.put("logoHidden", new ArrayList<String>());
        List<Map<String, Object>> mp4 = new ArrayList<>();
        for (int i = 0; i < RATES.length; i++) {
            Map<String, Object> rate = new LinkedHashMap<>();
            rate.put("rate", RATES[i]);
            rate.put("vid", tvid + "_" + RATES[i]);
            rate.put("desc", RATE_NAMES[i]);
            mp4.add(rate);
        }
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("tvid", tvid);
        video.put("duration", "0");
        video.put("mp4", mp4);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("album", album);
        d.put("video", video);
        long[] trial = trial(tvid);
        if (trial != null) {
            Map<String, Object> trysee = new LinkedHashMap<>();
            trysee.put("type", trial[0]);
            trysee.put("start", trial[1]);
            trysee.put("end", trial[2]);
            d.put("trysee", trysee);
        }
        return MallCommonHandler.ok(d);
    }
}
