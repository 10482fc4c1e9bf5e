/*
 * Stand-in for the offline push service (/apis/push/...): devices register their vendor push
 * token per channel. State in memory: device id -> latest registration.
 */
package localserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushHandler {
    /** device id -> the form fields of its latest token upload (token, channel, enabled, ...). */
    public static final Map<String, Map<String, String>> TOKENS = new ConcurrentHashMap<>();

    private PushHandler() {
    }

    static void register(LocalServer s) {
        s.route("/apis/push/token/upload", PushHandler::upload);
    }

    static Object upload(LocalServer.Request r) {
        String device = r.param("device_id");
        String token = r.param("token");
        if (device == null || device.isEmpty() || token == null || token.isEmpty()) {
            return MallCommonHandler.fail("A00001", "device_id and token are required");
        }
        TOKENS.put(device, new LinkedHashMap<>(r.params));
        return MallCommonHandler.ok(null);
    }
}
