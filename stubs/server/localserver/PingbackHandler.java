/* Stand-in for the statistics (pingback) collector and its cloud switch: keeps every pingback it gets. */
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PingbackHandler {
    private static final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());

    private PingbackHandler() {
    }

    static void register(LocalServer s) {
        for (String path : new String[]{"/v5/alt/act", "/v5/mbd/act", "/act", "/evt", "/b", "/qos", "/pop",
                "/tmpstats.gif", "/5.0/*", "/qy_statistics/events", "/v5/mbd/g_play_error"}) {
            s.route(path, PingbackHandler::record);
        }
        // Cloud switch of the pingback SDK: no remote settings.
        s.route("/fusion/3.0/switch/ext", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("content", new LinkedHashMap<>());
            return out;
        });
    }

    private static Object record(LocalServer.Request r) {
        Map<String, String> pingback = new LinkedHashMap<>(r.params);
        pingback.put("_path", r.path);
        received.add(pingback);
        return "";
    }

    /** The pingbacks received so far, oldest first. */
    public static List<Map<String, String>> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }
}
