/*
 * Stand-in for the subscription service (subscription.example): a user's subscriptions
 * (/services/subscribe/{add,cancel,countAndState}.htm) and watch-later list
 * (/apis/watchlater/savebatch.action, /dingyue/api/areSubscribed.action, /apis/mbd/reg/deletebatch.action),
 * kept per authcookie; a request without one is refused.
 */
package localserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class SubscriptionHandler {
    private static final Map<String, Set<String>> SUBSCRIPTIONS = new HashMap<>();
    private static final Map<String, Set<String>> WATCH_LATER = new HashMap<>();

    private SubscriptionHandler() {
    }

    static void register(LocalServer s) {
        s.route("/services/subscribe/add.htm", r -> subscribe(r, true));
        s.route("/services/subscribe/cancel.htm", r -> subscribe(r, false));
        s.route("/services/subscribe/countAndState.htm", SubscriptionHandler::state);
        s.route("/apis/watchlater/savebatch.action", SubscriptionHandler::saveWatchLater);
        s.route("/dingyue/api/areSubscribed.action", SubscriptionHandler::inWatchLater);
        s.route("/apis/mbd/reg/deletebatch.action", SubscriptionHandler::deleteWatchLater);
    }

    /** The user's subscriptions (authcookie), for tests. */
    public static synchronized Set<String> subscriptions(String cookie) {
        return new HashSet<>(SUBSCRIPTIONS.getOrDefault(cookie, new HashSet<>()));
    }

    /** The user's watch-later ids (authcookie), for tests. */
    public static synchronized Set<String> watchLater(String cookie) {
        return new HashSet<>(WATCH_LATER.getOrDefault(cookie, new HashSet<>()));
    }

    private static String user(LocalServer.Request r) {
        String cookie = r.param("authcookie");
        return cookie == null || cookie.isEmpty() || "null".equals(cookie) ? null : cookie;
    }

    private static String[] keys(String list) {
        return list == null || list.isEmpty() || "null".equals(list) ? new String[0] : list.split(",");
    }

    private static synchronized Object subscribe(LocalServer.Request r, boolean add) {
        String user = user(r);
        if (user == null) return MallCommonHandler.fail("A00101", "not logged in");
        Set<String> subs = SUBSCRIPTIONS.computeIfAbsent(user, k -> new HashSet<>());
        for (String key : keys(r.param("subKeys"))) {
            if (add) subs.add(key); else subs.remove(key);
        }
        return MallCommonHandler.ok(new LinkedHashMap<>());
    }

    private static synchronized Object state(LocalServer.Request r) {
        String user = user(r);
        if (user == null) return MallCommonHandler.fail("A00101", "not logged in");
        Set<String> subs = SUBSCRIPTIONS.getOrDefault(user, new HashSet<>());
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : keys(r.param("subKeys"))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("state", subs.contains(key) ? 1 : 0);
            int count = 0;
            for (Set<String> s : SUBSCRIPTIONS.values()) if (s.contains(key)) count++;
            item.put("count", count);
            data.put(key, item);
        }
        return MallCommonHandler.ok(data);
    }

    /** qidanKey "prefix@id@suffix,...": the ids are saved. */
    private static synchronized Object saveWatchLater(LocalServer.Request r) {
        String user = user(r);
        if (user == null) return MallCommonHandler.fail("A00101", "not logged in");
        Set<String> saved = WATCH_LATER.computeIfAbsent(user, k -> new HashSet<>());
        for (String key : keys(r.param("qidanKey"))) {
            String[] parts = key.split("@");
            if (parts.length > 1) saved.add(parts[1]);
        }
        return MallCommonHandler.ok(new LinkedHashMap<>());
    }

    /** items "id_suffix,...": 1 for each id in the list, 0 otherwise. */
    private static synchronized Object inWatchLater(LocalServer.Request r) {
        String user = user(r);
        if (user == null) return MallCommonHandler.fail("A00101", "not logged in");
        Set<String> saved = WATCH_LATER.getOrDefault(user, new HashSet<>());
        Map<String, Object> data = new LinkedHashMap<>();
        for (String item : keys(r.param("items"))) {
            int i = item.lastIndexOf('_');
            data.put(item, saved.contains(i < 0 ? item : item.substring(0, i)) ? 1 : 0);
        }
        return MallCommonHandler.ok(data);
    }

    /** qidanKey "prefix@id,...": the ids are removed. */
    private static synchronized Object deleteWatchLater(LocalServer.Request r) {
        String user = user(r);
        if (user == null) return MallCommonHandler.fail("A00101", "not logged in");
        Set<String> saved = WATCH_LATER.computeIfAbsent(user, k -> new HashSet<>());
        for (String key : keys(r.param("qidanKey"))) {
            String[] parts = key.split("@");
            if (parts.length > 1) saved.remove(parts[1]);
        }
        return MallCommonHandler.ok(new LinkedHashMap<>());
    }
}
