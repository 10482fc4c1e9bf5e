/*
 * Stand-in for the video room's list API: the published videos (contents with a tv id) in the
 * order they were published, a page at a time around a content: the page from it, the page after
 * it (op 1) or the page before it (op -1). Each video carries its author and the caller's like,
 * favour and follow state.
 */
package localserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VideoRoomHandler {
    static final int PAGE = 10;

    private VideoRoomHandler() {
    }

    static void register(LocalServer s) {
        s.route("/apis/zhanyan/app/content/video/gets.action", VideoRoomHandler::videos);
    }

    static Object videos(LocalServer.Request r) {
        JsonObject b = CommunityStore.body(r);
        String contentId = CommunityStore.str(b, "contentId");
        if (CommunityStore.empty(contentId)) contentId = CommunityStore.str(b, "sourceId");
        String op = CommunityStore.str(b, "op");
        CommunityStore st = CommunityStore.get();
        synchronized (st) {
            String uid = st.uid(r);
            List<CommunityStore.Content> videos = new ArrayList<>();
            for (CommunityStore.Content c : st.contents.values()) {
                if (!CommunityStore.empty(c.tvid) && !c.removed) videos.add(c);
            }
            int at = -1;
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).id.equals(contentId)) at = i;
            }
            if (at < 0) return CommunityStore.fail("A00001", "no such video: " + contentId);
            int from;
            int to;
            if ("1".equals(op)) {
                from = at + 1;
                to = Math.min(videos.size(), from + PAGE);
            } else if ("-1".equals(op)) {
                to = at;
                from = Math.max(0, to - PAGE);
            } else {
                from = at;
                to = Math.min(videos.size(), from + PAGE);
            }
            List<Map<String, Object>> page = new ArrayList<>();
            for (CommunityStore.Content c : videos.subList(from, to)) page.add(video(st, c, uid));
            return CommunityStore.ok(page);
        }
    }

    private static Map<String, Object> video(CommunityStore st, CommunityStore.Content c, String uid) {
        CommunityStore.User author = st.user(c.authorId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("contentId", c.id);
        m.put("tvid", c.tvid);
        m.put("imgUrl", c.images.isEmpty() ? "" : c.images.get(0).url);
        m.put("title", c.title);
        m.put("text", c.text);
        m.put("anchorId", c.authorId);
        m.put("nickName", author.nickname);
        m.put("userAvatar", author.icon);
        m.put("uploadTime", String.valueOf(c.time));
        m.put("status", c.audit);
        m.put("isAudit", !"3".equals(c.audit));
        m.put("like", uid != null && c.likes.contains(uid) ? "1" : "0");
        m.put("likeNum", String.valueOf(c.likes.size()));
        int comments = 0;
        for (CommunityStore.Comment cm : st.comments.values()) {
            if (c.id.equals(cm.contentId)) comments++;
        }
        m.put("commentNum", String.valueOf(comments));
        m.put("favorNum", String.valueOf(c.favors.size()));
        m.put("isFavor", uid != null && c.favors.contains(uid));
        m.put("isFollowed", uid != null && st.user(uid).following.contains(c.authorId));
        m.put("isSelfAuthor", uid != null && uid.equals(c.authorId));
        if (!CommunityStore.empty(c.packageId)) {
            // The products of the package the video was published with, as the publish page lists them.
            List<Map<String, Object>> products = new ArrayList<>();
            for (int i = 1; i <= 2; i++) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("itemId", c.packageId + "-" + i);
                p.put("title", "package " + c.packageId + " item " + i);
                p.put("thumbnail", "");
                p.put("price", 50 * i);
                products.add(p);
            }
            Map<String, Object> pkg = new LinkedHashMap<>();
            pkg.put("products", products);
            // The tracking tag the product page is opened with.
            pkg.put("odtrk", "video_" + c.id);
            m.put("productPackageDTO", pkg);
        }
        return m;
    }
}
