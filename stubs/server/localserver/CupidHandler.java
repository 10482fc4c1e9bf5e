/*
 * Stand-in for the ad servers the native ad engine (the com.norvabex.cupid stand-in) talks to:
 * the ad slots each video has - put by a test or a run (POST /cupid/slots?video=V with the slots
 * as a JSON array in the body) and fetched by the engine for each play (GET /cupid/slots?video=V)
 * - and the ad events the app reports back (POST /cupid/event), which it keeps.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CupidHandler {
    private static final Map<String, JsonArray> slotsByVideo = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());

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

    /** The ad events reported so far (adId, event, info), oldest first. */
    public static List<Map<String, String>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
