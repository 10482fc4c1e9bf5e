/*
 * Stand-in for the community APIs (/apis/fourtry/app/...): follow and discovery feeds, a post and
 * its comments, likes, favourites, follows, user pages, fans/follow lists and "my favourites".
 */
package localserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static localserver.CommunityStore.body;
import static localserver.CommunityStore.flag;
import static localserver.CommunityStore.fail;
import static localserver.CommunityStore.notLoggedIn;
import static localserver.CommunityStore.num;
import static localserver.CommunityStore.ok;
import static localserver.CommunityStore.str;

final class CommunityHandler {
    private static final String P = "/apis/fourtry/app/";
    /** Recommended users shown at a time; "change" asks for the next batch. */
    private static final int RECOMMEND_BATCH = 3;

    private CommunityHandler() {
    }

    static void register(LocalServer s) {
        s.route(P + "homepage/v1/follow", CommunityHandler::followFeeds);
        s.route(P + "homepage/v1/discovery", CommunityHandler::discoveryFeeds);
        s.route(P + "homepage/v1/getMoreUsers", CommunityHandler::moreUsers);
        s.route(P + "content/v1/get", CommunityHandler::content);
        s.route(P + "content/v1/remove", CommunityHandler::removeContent);
        s.route(P + "content/v1/like", CommunityHandler::like);
        s.route(P + "content/v1/favor", CommunityHandler::favor);
        s.route(P + "content/comment/v1/list", CommunityHandler::comments);
        s.route(P + "content/comment/level2/v1/list", CommunityHandler::subComments);
        s.route(P + "content/comment/v1/get", CommunityHandler::getComment);
        s.route(P + "content/comment/v1/save", CommunityHandler::addComment);
        s.route(P + "content/comment/v1/like", CommunityHandler::likeComment);
        s.route(P + "content/comment/v1/del", CommunityHandler::deleteComment);
        s.route(P + "follow/v1/follow", r -> follow(r, true));
        s.route(P + "follow/v1/unfollow", r -> follow(r, false));
        s.route(P + "user/v1/fourtry_member", CommunityHandler::member);
        s.route(P + "user/v1/get_published_content", CommunityHandler::published);
        s.route(P + "user/v1/followers_list", r -> fans(r, true));
        s.route(P + "user/v1/follow_list", r -> fans(r, false));
        s.route(P + "favourite/v1/my_favor", CommunityHandler::myFavourites);
    }

    private static CommunityStore store() {
        return CommunityStore.get();
    }

    /** Posts after the cursor (a content id, empty = from the top), at most size of them. */
    private static List<CommunityStore.Content> page(List<CommunityStore.Content> all, String after, int size) {
        int from = 0;
        if (after != null && !after.isEmpty()) {
            for (int i = 0; i < all.size(); i++) if (all.get(i).id.equals(after)) from = i + 1;
        }
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private static List<Map<String, Object>> items(List<CommunityStore.Content> list, String viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (CommunityStore.Content c : list) out.add(store().feedItem(c, viewer));
        return out;
    }

    private static Object followFeeds(LocalServer.Request r) {
        JsonObject b = body(r);
        String me = store().uid(r);
        int size = num(b, "pageSize", 10);
        Map<String, Object> d = new LinkedHashMap<>();
        List<CommunityStore.Content> mine = new ArrayList<>();
        synchronized (store()) {
            if (me != null) {
                for (CommunityStore.Content c : store().liveContents()) {
                    if (store().user(me).following.contains(c.authorId)) mine.add(c);
                }
            }
            List<CommunityStore.Content> pg = page(mine, str(b, "lastContentId"), size);
            d.put("contents", items(pg, me));
            d.put("lastContentId", pg.isEmpty() ? str(b, "lastContentId") : pg.get(pg.size() - 1).id);
            d.put("isEnd", flag(pg.isEmpty() || mine.indexOf(pg.get(pg.size() - 1)) == mine.size() - 1));
            if (mine.isEmpty()) {
                d.put("recommendUserList", batch(recommendUsers(me), 0));
                d.put("recommendContents", items(page(store().liveContents(), null, size), me));
            }
        }
        return ok(d);
    }

    private static Object discoveryFeeds(LocalServer.Request r) {
        JsonObject b = body(r);
        String me = store().uid(r);
        int size = num(b, "pageSize", 10);
        Map<String, Object> d = new LinkedHashMap<>();
        synchronized (store()) {
            List<CommunityStore.Content> all = store().liveContents();
            String first = str(b, "contentId");
            if (first != null && store().contents.containsKey(first) && CommunityStore.empty(str(b, "lastContentId"))) {
                all.remove(store().contents.get(first));
                all.add(0, store().contents.get(first));
            }
            List<CommunityStore.Content> pg = page(all, str(b, "lastContentId"), size);
            List<Map<String, Object>> list = items(pg, me);
            for (Map<String, Object> m : list) m.put("isRecommend", "1");
            d.put("recordList", list);
            d.put("lastContentId", pg.isEmpty() ? str(b, "lastContentId") : pg.get(pg.size() - 1).id);
            d.put("lastRecommendId", d.get("lastContentId"));
            d.put("isEnd", flag(pg.isEmpty() || all.indexOf(pg.get(pg.size() - 1)) == all.size() - 1));
        }
        return ok(d);
    }

    /** Users the viewer does not follow yet (HomeUser). */
    private static List<Map<String, Object>> recommendUsers(String me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (CommunityStore.User u : store().users.values()) {
            if (u.uid.equals(me) || (me != null && store().user(me).following.contains(u.uid))) continue;
            boolean hasPosts = false;
            for (CommunityStore.Content c : store().contents.values()) hasPosts |= c.authorId.equals(u.uid);
            if (!hasPosts) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            try {
                m.put("uid", Long.parseLong(u.uid));
            } catch (NumberFormatException e) {
                continue;
            }
            m.put("icon", u.icon);
            m.put("nickName", u.nickname);
            m.put("role", u.role);
            m.put("recommend", u.signature);
            m.put("target", CommunityStore.userTarget(u.uid));
            m.put("followStatus", 0);
            out.add(m);
        }
        return out;
    }

    /** The n-th batch of RECOMMEND_BATCH users, starting over after the last one. */
    private static List<Map<String, Object>> batch(List<Map<String, Object>> users, int n) {
        if (users.isEmpty()) return users;
        int batches = (users.size() + RECOMMEND_BATCH - 1) / RECOMMEND_BATCH;
        int from = (n % batches) * RECOMMEND_BATCH;
        return new ArrayList<>(users.subList(from, Math.min(from + RECOMMEND_BATCH, users.size())));
    }

    private static Object moreUsers(LocalServer.Request r) {
        String me = store().uid(r);
        int pageNo = num(body(r), "pageNo", 1);
        Map<String, Object> d = new LinkedHashMap<>();
        synchronized (store()) {
            d.put("recommendUserList", batch(recommendUsers(me), pageNo));
        }
        d.put("hasMore", "1");
        d.put("pageNo", pageNo);
        d.put("pageSize", 10);
        return ok(d);
    }

    private static Object content(LocalServer.Request r) {
        JsonObject b = body(r);
        String id = str(b, "contentId");
        if (id == null) id = str(b, "id");
        synchronized (store()) {
            CommunityStore.Content c = id == null ? null : store().contents.get(id);
            if (c == null || c.removed) return fail("A00004", "content not found");
            c.disp++;
            return ok(store().feedItem(c, store().uid(r)));
        }
    }

    private static Object removeContent(LocalServer.Request r) {
        String me = store().uid(r);
        if (me == null) return notLoggedIn();
        synchronized (store()) {
            CommunityStore.Content c = store().contents.get(str(body(r), "contentId"));
            if (c == null || !c.authorId.equals(me)) return fail("A00004", "not your content");
            c.removed = true;
            return ok(true);
        }
    }

    private static Object like(LocalServer.Request r) {
        String me = store().uid(r);
        if (me == null) return notLoggedIn();
        JsonObject b = body(r);
        synchronized (store()) {
            CommunityStore.Content c = store().contents.get(str(b, "contentId"));
            if (c == null || c.removed) return fail("A00003", "content not found");
            if ("1".equals(str(b, "status"))) {
                if (c.likes.add(me)) {
                    store().notify(c.authorId, "1", msgType(c), me, c.title, c, null);
                }
            } else {
                c.likes.remove(me);
            }
            return ok(null);
        }
    }

    private static String msgType(CommunityStore.Content c) {
        return "4".equals(c.feedType) ? "2" : "1";
    }

    private static Object favor(LocalServer.Request r) {
        String me = store().uid(r);
        if (me == null) return notLoggedIn();
        JsonObject b = body(r);
        synchronized (store()) {
            CommunityStore.Content c = store().contents.get(str(b, "contentId"));
            if (c == null || c.removed) return fail("A00004", "content not found");
            List<String> favs = store().user(me).favouriteContents;
            if ("1".equals(str(b, "status"))) {
                if (c.favors.add(me)) {
                    favs.add(0, c.id);
                    store().notify(c.authorId, "2", msgType(c), me, c.title, c, null);
                }
            } else {
                c.favors.remove(me);
                favs.remove(c.id);
            }
            return ok(null);
        }
    }

    private static Object comments(LocalServer.Request r) {
        JsonObject b = body(r);
        String me = store().uid(r);
        String contentId = str(b, "contentId");
        String limitId = str(b, "limitId");
        Map<String, Object> d = new LinkedHashMap<>();
        synchronized (store()) {
            List<CommunityStore.Comment> roots = new ArrayList<>();
            int total = 0;
            for (CommunityStore.Comment c : store().comments.values()) {
                if (!c.contentId.equals(contentId)) continue;
                total++;
                if (c.parentId == null) roots.add(0, c);
            }
            int from = 0;
            for (int i = 0; limitId != null && i < roots.size(); i++) if (roots.get(i).id.equals(limitId)) from = i + 1;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = from; i < Math.min(from + 10, roots.size()); i++) {
                CommunityStore.Comment root = roots.get(i);
                Map<String, Object> m = store().comment(root, me);
                List<CommunityStore.Comment> subs = subsOf(root.id);
                List<Map<String, Object>> sub = new ArrayList<>();
                for (int k = 0; k < Math.min(2, subs.size()); k++) sub.add(store().comment(subs.get(k), me));
                m.put("subList", sub);
                m.put("subNum", String.valueOf(subs.size()));
                m.put("leftNum", String.valueOf(Math.max(0, subs.size() - sub.size())));
                list.add(m);
            }
            d.put("list", list);
            d.put("commentNum", String.valueOf(total));
            d.put("leftNum", String.valueOf(Math.max(0, roots.size() - from - list.size())));
        }
        return ok(d);
    }

    private static List<CommunityStore.Comment> subsOf(String rootId) {
        List<CommunityStore.Comment> out = new ArrayList<>();
        for (CommunityStore.Comment c : store().comments.values()) if (rootId.equals(c.rootId) && c.parentId != null) out.add(c);
        return out;
    }

    private static Object subComments(LocalServer.Request r) {
        JsonObject b = body(r);
        String me = store().uid(r);
        String limitId = str(b, "limitId");
        Map<String, Object> d = new LinkedHashMap<>();
        synchronized (store()) {
            List<CommunityStore.Comment> subs = subsOf(String.valueOf(str(b, "rootId")));
            int from = 0;
            for (int i = 0; limitId != null && i < subs.size(); i++) if (subs.get(i).id.equals(limitId)) from = i + 1;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = from; i < Math.min(from + 10, subs.size()); i++) list.add(store().comment(subs.get(i), me));
            d.put("list", list);
            d.put("commentNum", String.valueOf(subs.size()));
            d.put("leftNum", String.valueOf(Math.max(0, subs.size() - from - list.size())));
        }
        return ok(d);
    }

    private static Object getComment(LocalServer.Request r) {
        synchronized (store()) {
            CommunityStore.Comment c = store().comments.get(str(body(r), "commentId"));
            if (c == null) return fail("A00004", "comment not found");
            return ok(store().comment(c, store().uid(r)));
        }
    }

    private static Object addComment(LocalServer.Request r) {
        String me = store().uid(r);
        if (me == null) return notLoggedIn();
        JsonObject b = body(r);
        String text = str(b, "content");
        if (text == null || text.trim().isEmpty()) return fail("A00002", "empty comment");
        synchronized (store()) {
            CommunityStore.Content content = store().contents.get(str(b, "contentId"));
            if (content == null || content.removed) return fail("A00004", "content not found");
            CommunityStore.Comment c = new CommunityStore.Comment();
            c.id = store().nextId();
            c.contentId = content.id;
            c.uid = me;
            c.content = text;
            c.time = store().now();
            String parentId = str(b, "parentId");
            CommunityStore.Comment parent = CommunityStore.empty(parentId) ? null : store().comments.get(parentId);
            if (parent != null) {
                c.parentId = parent.id;
                c.rootId = parent.rootId == null ? parent.id : parent.rootId;
            }
            store().comments.put(c.id, c);
            store().notify(content.authorId, "3", "3", me, text, content, null);
            if (parent != null) store().notify(parent.uid, "3", "4", me, text, content, store().user(parent.uid).nickname);
            CommunityStore.User u = store().user(me);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("res", true);
            d.put("nickName", u.nickname);
            d.put("uid", u.uid);
            d.put("icon", u.icon);
            d.put("id", c.id);
            return ok(d);
        }
    }

    private static Object likeComment(LocalServer.Request r) {
        String me = store().uid(r);
        if (me == null) return notLoggedIn();
        synchronized (store()) {
            CommunityStore.Comment c = store().comments.get(str(body(r), "commentId"));
            if (c == null) return fail("A00004", "comment not found");
            if (!c.likes.add(me)) c.likes.remove(me);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("commentId", c.id);
            d.put("like", flag(c.likes.contains(me)));
            d.put("likeNum", String.valueOf(c.likes.size()));
            return ok(d);
        }
    }

    private static Object deleteComment(LocalServer.Request r) {
        String me = store().uid(r);
        if (me == null) return notLoggedIn();
        synchronized (store()) {
            CommunityStore.Comment c = store().comments.get(str(body(r), "commentId"));
            if (c == null) return fail("A00004", "comment not found");
            CommunityStore.Content content = store().contents.get(c.contentId);
            if (!c.uid.equals(me) && (content == null || !content.authorId.equals(me))) {
                return fail("A00005", "not your comment");
            }
            store().comments.values().removeIf(x -> x == c || c.id.equals(x.rootId));
            return ok(c.id);
        }
    }

    private static Object follow(LocalServer.Request r, boolean on) {
        String me = store().uid(r);
        if (me == null) return notLoggedIn();
        String id = str(body(r), "id");
        if (CommunityStore.empty(id) || id.equals(me)) return fail("A00002", "cannot follow this user");
        synchronized (store()) {
            store().user(id);
            if (on) {
                if (store().user(me).following.add(id)) store().notify(id, "4", "0", me, "followed you", null, null);
            } else {
                store().user(me).following.remove(id);
            }
        }
        return ok(true);
    }

    private static int fansCount(String uid) {
        int n = 0;
        for (CommunityStore.User u : store().users.values()) if (u.following.contains(uid)) n++;
        return n;
    }

    static int likesReceived(String uid) {
        int n = 0;
        for (CommunityStore.Content c : store().contents.values()) if (c.authorId.equals(uid) && !c.removed) n += c.likes.size();
        return n;
    }

    private static Object member(LocalServer.Request r) {
        String me = store().uid(r);
        String id = str(body(r), "id");
        if (CommunityStore.empty(id)) id = me;
        if (id == null) return notLoggedIn();
        synchronized (store()) {
            CommunityStore.User u = store().user(id);
            int posts = 0;
            for (CommunityStore.Content c : store().contents.values()) if (c.authorId.equals(id) && !c.removed) posts++;
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("nickname", u.nickname);
            info.put("icon", u.icon);
            info.put("id", u.uid);
            info.put("gender", u.gender);
            info.put("role", u.role);
            info.put("likeBy", String.valueOf(likesReceived(id)));
            info.put("followedBy", String.valueOf(fansCount(id)));
            info.put("following", String.valueOf(u.following.size()));
            info.put("selfIntro", u.signature);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("isFollowing", flag(me != null && store().user(me).following.contains(id)));
            d.put("isFollower", flag(me != null && u.following.contains(me)));
            d.put("isMyself", flag(id.equals(me)));
            d.put("postCount", String.valueOf(posts));
            d.put("report", "0");
            d.put("infoDetail", info);
            return ok(d);
        }
    }

    private static Object published(LocalServer.Request r) {
        String me = store().uid(r);
        JsonObject b = body(r);
        String id = str(b, "id");
        if (CommunityStore.empty(id)) id = me;
        Map<String, Object> d = new LinkedHashMap<>();
        synchronized (store()) {
            List<CommunityStore.Content> list = new ArrayList<>();
            for (CommunityStore.Content c : store().contents.values()) {
                if (!c.removed && c.authorId.equals(id)) list.add(0, c);
            }
            List<CommunityStore.Content> pg = page(list, str(b, "lastContentId"), num(b, "pageSize", 10));
            d.put("contentList", items(pg, me));
            d.put("isEnd", flag(pg.isEmpty() || list.indexOf(pg.get(pg.size() - 1)) == list.size() - 1));
        }
        return ok(d);
    }

    /** Followers (fans=true) or followed users of a user, RainbowFans entries. */
    private static Object fans(LocalServer.Request r, boolean followers) {
        String me = store().uid(r);
        JsonObject b = body(r);
        String id = str(b, "id");
        if (CommunityStore.empty(id)) id = me;
        if (id == null) return notLoggedIn();
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store()) {
            CommunityStore.User owner = store().user(id);
            for (CommunityStore.User u : store().users.values()) {
                boolean in = followers ? u.following.contains(id) : owner.following.contains(u.uid);
                if (!in) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", u.uid);
                m.put("uid", u.uid);
                m.put("nickname", u.nickname);
                m.put("icon", u.icon);
                m.put("role", u.role);
                m.put("signature", u.signature);
                m.put("isFollowing", flag(me != null && store().user(me).following.contains(u.uid)));
                m.put("isFollowed", flag(me != null && u.following.contains(me)));
                list.add(m);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("infoList", list);
        d.put("hasNext", "0");
        d.put("lastFollowTime", "");
        return ok(d);
    }

    /** Favourited posts (collectionType 1 = content), the tags favoured on the older tag page (3) and topics (4); other kinds are empty lists here. */
    private static Object myFavourites(LocalServer.Request r) {
        String me = store().uid(r);
        if (me == null) return notLoggedIn();
        JsonObject b = body(r);
        int page = Math.max(1, num(b, "pageNo", 1));
        int size = num(b, "pageSize", 20);
        List<Map<String, Object>> list = new ArrayList<>();
        boolean more = false;
        synchronized (store()) {
            if ("1".equals(str(b, "collectionType"))) {
                List<String> favs = store().user(me).favouriteContents;
                for (int i = (page - 1) * size; i < Math.min(page * size, favs.size()); i++) {
                    CommunityStore.Content c = store().contents.get(favs.get(i));
                    CommunityStore.User a = store().user(c.authorId);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", c.id);
                    m.put("contentId", c.id);
                    m.put("collectionType", "1");
                    m.put("type", c.feedType);
                    m.put("title", c.title);
                    m.put("nickName", a.nickname);
                    m.put("userAvatar", a.icon);
                    m.put("role", a.role);
                    m.put("dispNum", String.valueOf(c.disp));
                    m.put("liked", flag(c.likes.contains(me)));
                    m.put("favourite", "1");
                    m.put("status", c.removed ? "3" : c.audit);
                    if (!c.images.isEmpty()) {
                        m.put("imgUrl", c.images.get(0).url);
                        m.put("imgWidth", String.valueOf(c.images.get(0).width));
                        m.put("imgHeight", String.valueOf(c.images.get(0).height));
                    }
                    // The app reads the length as a number for every entry; a picture post has none.
                    m.put("totalTime", c.duration == null ? "0" : c.duration);
                    m.put("target", CommunityStore.contentTarget(c));
                    list.add(m);
                }
                more = page * size < favs.size();
            } else if ("3".equals(str(b, "collectionType"))) {
                list.addAll(ZhanyanHandler.favouredTags(store(), me));
            } else if ("4".equals(str(b, "collectionType"))) {
                for (String t : store().user(me).favouriteTopics) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", t);
                    m.put("collectionType", "4");
                    m.put("title", store().topics.get(t));
                    list.add(m);
                }
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("favourites", list);
        d.put("hasNext", flag(more));
        return ok(d);
    }
}
