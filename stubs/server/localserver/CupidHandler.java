/*
 * Stand-in for the ad servers the native ad engine (the com.norvabex.cupid stand-in) talks to:
 * the ad slots each video has - put by a test or a run (POST /cupid/slots?video=V with the slots
 * as a JSON array in the body) and fetched by the engine for each play (GET /cupid/slots?video=V)
 * - and the ad events the app reports back (POST /cupid/event), which it keeps; a live ad's follow
 * requests (POST /cupid/live/follow: action 100/101 subscribe to or cancel the live programme,
 * 102/103 follow or unfollow the host) change which programmes and hosts the viewer follows; and an
 * ad's audio file (GET /ad/jingle.mp3).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class CupidHandler {
    private static final Map<String, JsonArray> slotsByVideo = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    private static final Set<String> followed = Collections.synchronizedSet(new LinkedHashSet<>());

    private CupidHandler() {
    }

    static void register(LocalServer s) {
        s.route("/cupid/slots", r -> {
            String video = r.param("video") == null ? "" : r.param("video");
            if ("POST".equals(r.method)) {
                slotsByVideo.put(video, JsonParser.parseString(r.body).getAsJsonArray());
                return MallCommonHandler.ok(null);
            }
            JsonArray slots = slotsByVideo.get(video);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("slots", slots == null ? new JsonArray() : slots);
            return out;
        });
        s.route("/cupid/live/follow", r -> {
            String action = r.param("action") == null ? "" : r.param("action");
            switch (action) {
                case "100":
                    followed.add("program:" + r.param("programId"));
                    break;
                case "101":
                    followed.remove("program:" + r.param("programId"));
                    break;
                case "102":
                    followed.add("anchor:" + r.param("anchorId"));
                    break;
                case "103":
                    followed.remove("anchor:" + r.param("anchorId"));
                    break;
                default:
                    return MallCommonHandler.fail("A00001", "unknown action");
            }
            return MallCommonHandler.ok(null);
        });
        s.route("/ad/jingle.mp3", r -> new byte[4096]);
        s.route("/cupid/event", r -> {
            events.add(new LinkedHashMap<>(r.params));
            return "";
        });
    }

    /** Gives the video these slots (each a slot's JSON); none takes its slots away. */
    public static void putSlots(String video, String... slotJsons) {
        JsonArray slots = new JsonArray();
        for (String json : slotJsons) {
            JsonElement slot = JsonParser.parseString(json);
            slots.add(slot);
        }
        slotsByVideo.put(video, slots);
    }

    /** What the viewer follows through live ads ("program:<id>", "anchor:<id>"). */
    public static Set<String> followed() {
        synchronized (followed) {
            return new LinkedHashSet<>(followed);
        }
    }

    /** The ad events reported so far (adId, event, info), oldest first. */
    public static List<Map<String, String>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
