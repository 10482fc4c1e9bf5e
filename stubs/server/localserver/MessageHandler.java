/*
 * Stand-in for the message APIs (/apis/fourtry/app/message/v1/...): the overview of unread counts per
 * kind and the list of one kind, made from what others did to the user's posts, comments and profile.
 */
package localserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static localserver.CommunityStore.body;
import static localserver.CommunityStore.notLoggedIn;
import static localserver.CommunityStore.num;
import static localserver.CommunityStore.ok;
import static localserver.CommunityStore.str;

final class MessageHandler {
    private static final String P = "/apis/fourtry/app/message/v1/";

    private MessageHandler() {
    }

    static void register(LocalServer s) {
        s.route(P + "overview", MessageHandler::overview);
        s.route(P + "list", MessageHandler::list);
    }

    private static CommunityStore store() {
        return CommunityStore.get();
    }

    /** Unread count and latest text of the user's messages in these categories. */
    private static Map<String, Object> notice(List<CommunityStore.Message> all, String... categories) {
        List<String> cats = Arrays.asList(categories);
        int count = 0;
        CommunityStore.Message latest = null;
        for (CommunityStore.Message m : all) {
            if (!cats.contains(m.category)) continue;
            if (latest == null) latest = m;
            if (!m.read) count++;
        }
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("count", count);
        n.put("text", latest == null ? null : store().user(latest.fromUid).nickname + " " + latest.text);
        n.put("time", latest == null ? null : latest.time);
        return n;
    }

    private static Object overview(LocalServer.Request r) {
        String me = store().uid(r);
        if (me == null) return notLoggedIn();
        Map<String, Object> d = new LinkedHashMap<>();
        synchronized (store()) {
            List<CommunityStore.Message> all = store().messages.getOrDefault(me, new ArrayList<>());
            // Keyed by category number, as the app's overview bean reads it: 1 likes, 2 favourites,
            // 3 comments, 4 follows, 5 notices, 11 member-rights notices.
            for (String cat : new String[]{"1", "2", "3", "4", "5", "11"}) {
                d.put(cat, notice(all, cat));
            }
        }
        return ok(d);
    }

    /** One page of messages of the categories asked for ("1,2" = likes and favourites); reading marks them read. */
    private static Object list(LocalServer.Request r) {
        String me = store().uid(r);
        if (me == null) return notLoggedIn();
        JsonObject b = body(r);
        int page = Math.max(0, num(b, "pageNo", 0));
        int size = Math.max(1, num(b, "pageSize", 20));
        List<String> cats = Arrays.asList(String.valueOf(str(b, "category")).split(","));
        List<Map<String, Object>> out = new ArrayList<>();
        boolean more;
        synchronized (store()) {
            List<CommunityStore.Message> mine = new ArrayList<>();
            for (CommunityStore.Message m : store().messages.getOrDefault(me, new ArrayList<>())) {
                if (cats.contains(m.category)) mine.add(m);
            }
            for (int i = page * size; i < Math.min((page + 1) * size, mine.size()); i++) {
                CommunityStore.Message m = mine.get(i);
                m.read = true;
                CommunityStore.User from = store().user(m.fromUid);
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("id", m.id);
                o.put("category", m.category);
                o.put("type", m.type);
                o.put("uid", from.uid);
                o.put("avatar", from.icon);
                o.put("role", from.role);
                o.put("nickname", from.nickname);
                o.put("time", String.valueOf(m.time));
                o.put("status", "1");
                o.put("isFollowing", CommunityStore.flag(store().user(me).following.contains(from.uid)));
                o.put("message", m.text);
                o.put("text", m.text);
                o.put("thumbnailUrl", m.thumbnailUrl);
                o.put("commentMaker", m.commentMaker);
                o.put("content", m.text);
                CommunityStore.Content c = m.contentId == null ? null : store().contents.get(m.contentId);
                o.put("target", c != null ? CommunityStore.contentTarget(c) : CommunityStore.userTarget(from.uid));
                out.add(o);
            }
            more = (page + 1) * size < mine.size();
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("pageNo", page);
        d.put("pageSize", size);
        d.put("messages", out);
        d.put("hasNext", more);
        return ok(d);
    }
}
