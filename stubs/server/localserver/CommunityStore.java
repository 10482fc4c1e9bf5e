/*
 * Stand-in for the community back end's data: users, posts, comments, follows, likes, favourites,
 * uploaded files and the messages these produce, kept in memory for the local server's handlers
 * (CommunityHandler, MineHandler, MessageHandler, PublishHandler).
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CommunityStore {
    public static final String OK = "A00000";
    public static final String NOT_LOGGED_IN = "A00001";

    public static final class User {
        public String uid, nickname, icon, signature = "", gender, role = "0", birthday, province, provinceId,
                city, cityId, schoolName, enrollmentYear;
        public Long schoolId;
        public final Set<String> following = new LinkedHashSet<>();
        public final List<String> favouriteContents = new ArrayList<>();
        public final List<String> favouriteTopics = new ArrayList<>();
    }

    public static final class Image {
        public String url, fileId;
        public int width, height;
        public List<Map<String, Object>> tags = new ArrayList<>();
    }

    public static final class Content {
        public String id, authorId, feedType, title = "", text = "", tvid, packageId, duration;
        public long time;
        public String audit = "0";
        public boolean removed;
        public List<Image> images = new ArrayList<>();
        public List<String> topicIds = new ArrayList<>();
        public List<String> tagIds = new ArrayList<>();
        public final Set<String> likes = new LinkedHashSet<>();
        public final Set<String> favors = new LinkedHashSet<>();
        public int disp;
    }

    public static final class Comment {
        public String id, contentId, uid, content, parentId, rootId;
        public long time;
        public final Set<String> likes = new LinkedHashSet<>();
    }

    public static final class Message {
        public String id, category, type, fromUid, text, thumbnailUrl = "", commentMaker = "", contentId;
        public long time;
        public boolean read;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Content> contents = new LinkedHashMap<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    public final Map<String, List<Message>> messages = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> topics = new LinkedHashMap<>();
    /** Tag id -> {id, category, title, icon, intro (optional)}. */
    public final Map<String, Map<String, Object>> tags = new LinkedHashMap<>();
    /** Tag id -> the users who favoured it on the tag page. */
    public final Map<String, Set<String>> tagFavors = new LinkedHashMap<>();
    public final Map<String, String> tagCategories = new LinkedHashMap<>();
    /** Words the content pre-audit refuses in a post's title or text. */
    public final Set<String> blockedWords = new LinkedHashSet<>();
    /** Auth cookie -> user id, for sign-in handlers that issue their own ids. */
    private final Map<String, String> cookieUsers = new LinkedHashMap<>();
    private long mNextId = 1000;
    private long mClock = 1_600_000_000_000L;

    private static CommunityStore sInstance;

    public static synchronized CommunityStore get() {
        if (sInstance == null) {
            sInstance = new CommunityStore();
            sInstance.seed();
        }
        return sInstance;
    }

    /** Forgets everything (tests start from the seed data). */
    public static synchronized void reset() {
        sInstance = null;
    }

    public synchronized String nextId() {
        return String.valueOf(++mNextId);
    }

    public synchronized long now() {
        mClock = Math.max(mClock + 1000, System.currentTimeMillis());
        return mClock;
    }

    /** Joins an auth cookie to a user id (for cookies the passport stand-in did not issue). */
    public synchronized void bindCookie(String authCookie, String uid) {
        cookieUsers.put(authCookie, uid);
        user(uid);
    }

    /** The user with this id, made on first sight. */
    public synchronized User user(String uid) {
        User u = users.get(uid);
        if (u == null) {
            u = new User();
            u.uid = uid;
            u.nickname = "user" + uid;
            u.icon = "";
            users.put(uid, u);
        }
        return u;
    }

    private void seed() {
        String[][] people = {{"101", "Lin", "1"}, {"102", "Mo", "0"}, {"103", "Kai", "11"}};
        for (String[] p : people) {
            User u = user(p[0]);
            u.nickname = p[1];
            u.role = p[2];
            u.signature = "hello from " + p[1];
        }
        user("102").following.add("101");
        tagCategories.put("1", "brand");
        tagCategories.put("2", "goods");
        tagCategories.put("8", "topic");
        addTag("1", "denim");
        addTag("1", "canvas");
        addTag("2", "sneakers");
        topics.put("t1", "street style");
        topics.put("t2", "daily outfit");
        for (int i = 0; i < 6; i++) {
            Content c = new Content();
            c.id = nextId();
            c.authorId = people[i % 3][0];
            c.feedType = i % 3 == 2 ? "4" : "5";
            c.title = "post " + (i + 1);
            c.text = "text of post " + (i + 1);
            c.time = now();
            Image im = new Image();
            im.url = "http://127.0.0.1/seed/" + c.id + ".jpg";
            im.width = 600;
            im.height = 800;
            c.images.add(im);
            if (c.feedType.equals("4")) c.tvid = "tv" + c.id;
            contents.put(c.id, c);
        }
    }

    public Map<String, Object> addTag(String category, String title) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", nextId());
        t.put("category", category);
        t.put("title", title);
        t.put("icon", "");
        tags.put((String) t.get("id"), t);
        return t;
    }

    // ---- requests ----

    public static JsonObject body(LocalServer.Request r) {
        if (r.body != null && r.body.trim().startsWith("{")) {
            try {
                return JsonParser.parseString(r.body).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON: fall through
            }
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int num(JsonObject o, String key, int dflt) {
        String s = str(o, key);
        try {
            return s == null || s.isEmpty() ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The auth cookie of a request: header, query/form parameter, JSON body field or the P00001 cookie. */
    public static String authCookie(LocalServer.Request r) {
        String v = header(r, "authcookie");
        if (empty(v)) v = r.param("authcookie");
        if (empty(v)) v = r.param("authCookie");
        if (empty(v)) v = str(body(r), "authcookie");
        if (empty(v)) {
            String cookie = header(r, "Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String p = part.trim();
                    if (p.startsWith("P00001=")) v = p.substring(7);
                }
            }
        }
        return empty(v) ? null : v;
    }

    /** The signed-in user's id for a request, or null when it carries no auth cookie. */
    public synchronized String uid(LocalServer.Request r) {
        String cookie = authCookie(r);
        if (cookie == null) return null;
        String uid = cookieUsers.get(cookie);
        if (uid == null) {
            Map<String, Object> account = PassportHandler.sessionUser(cookie);
            uid = account == null ? cookie : String.valueOf(account.get("uid"));
            cookieUsers.put(cookie, uid);
            if (account != null && !users.containsKey(uid)) {
                user(uid).nickname = String.valueOf(account.get("uname"));
                user(uid).icon = String.valueOf(account.get("icon"));
            }
        }
        user(uid);
        return uid;
    }

    private static String header(LocalServer.Request r, String name) {
        if (r.headers == null) return null;
        for (Map.Entry<String, List<String>> e : r.headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- answers ----

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", OK);
        m.put("msg", "");
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    public static Map<String, Object> notLoggedIn() {
        return fail(NOT_LOGGED_IN, "please log in");
    }

    // ---- shapes the app reads ----

    public static String flag(boolean b) {
        return b ? "1" : "0";
    }

    /** One FeedItemData as seen by the viewer (null = signed out). */
    public synchronized Map<String, Object> feedItem(Content c, String viewer) {
        User a = user(c.authorId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("contentId", c.id);
        m.put("authorId", c.authorId);
        m.put("userAvatar", a.icon);
        m.put("nickName", a.nickname);
        m.put("role", a.role);
        m.put("feedType", c.feedType);
        m.put("title", c.title);
        m.put("text", c.text);
        m.put("tvid", c.tvid);
        m.put("dispNum", String.valueOf(c.disp));
        m.put("likeNum", String.valueOf(c.likes.size()));
        m.put("favorNum", String.valueOf(c.favors.size()));
        m.put("isLike", flag(viewer != null && c.likes.contains(viewer)));
        m.put("isFavor", flag(viewer != null && c.favors.contains(viewer)));
        m.put("isFollowing", flag(viewer != null && user(viewer).following.contains(c.authorId)));
        m.put("isAuthor", flag(c.authorId.equals(viewer)));
        m.put("audit", c.audit);
        m.put("uploadTime", String.valueOf(c.time));
        m.put("showTime", "4".equals(c.feedType) ? (c.duration == null ? "15" : c.duration) : "just now");
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (Image im : c.images) {
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("url", im.url);
            i.put("width", im.width);
            i.put("height", im.height);
            i.put("tags", im.tags);
            imgs.add(i);
        }
        m.put("images", imgs);
        List<Map<String, Object>> tt = new ArrayList<>();
        for (String t : c.topicIds) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("topicId", t);
            o.put("topicName", topics.get(t));
            tt.add(o);
        }
        m.put("topicTags", tt);
        List<Map<String, Object>> cs = new ArrayList<>();
        int count = 0;
        for (Comment cm : comments.values()) {
            if (!cm.contentId.equals(c.id)) continue;
            count++;
            if (cm.parentId == null && cs.size() < 2) {
                User u = user(cm.uid);
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("contentId", c.id);
                o.put("id", cm.id);
                o.put("nickName", u.nickname);
                o.put("role", u.role);
                o.put("icon", u.icon);
                o.put("content", cm.content);
                o.put("passport", u.uid);
                cs.add(o);
            }
        }
        m.put("comments", cs);
        m.put("commentNum", String.valueOf(count));
        m.put("target", contentTarget(c));
        m.put("shareTarget", shareTarget(c));
        return m;
    }

    public static Map<String, Object> target(String bizId, Map<String, Object> params) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("bizId", bizId);
        t.put("bizParams", params);
        return t;
    }

    /** Shares the post: the share sheet (TargetRouter bizId 10003) with its title, text, link and first picture, copy link offered. */
    public static Map<String, Object> shareTarget(Content c) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("contentId", c.id);
        p.put("title", c.title.isEmpty() ? c.text : c.title);
        p.put("description", c.text);
        p.put("url", System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/fourtry/content/" + c.id);
        if (!c.images.isEmpty()) p.put("image", c.images.get(0).url);
        p.put("showCopy", "1");
        return target("10003", p);
    }

    /** Opens the post's detail page (TargetRouter bizId 1009). */
    public static Map<String, Object> contentTarget(Content c) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("contentId", c.id);
        p.put("id", c.id);
        p.put("tvid", c.tvid);
        return target("1009", p);
    }

    /** Opens a user's homepage (TargetRouter bizId 1010). */
    public static Map<String, Object> userTarget(String uid) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", uid);
        p.put("uid", uid);
        p.put("userid", uid);
        return target("1010", p);
    }

    public synchronized Map<String, Object> comment(Comment cm, String viewer) {
        User u = user(cm.uid);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", cm.id);
        o.put("passport", u.uid);
        o.put("icon", u.icon);
        o.put("nickName", u.nickname);
        o.put("role", u.role);
        o.put("like", viewer != null && cm.likes.contains(viewer));
        o.put("likeNum", String.valueOf(cm.likes.size()));
        o.put("content", cm.content);
        o.put("createTime", String.valueOf(cm.time));
        o.put("showTime", "just now");
        o.put("contentId", cm.contentId);
        // level "1" is a root comment, which is its own root; "2" a reply
        o.put("level", cm.parentId == null ? "1" : "2");
        o.put("rootId", cm.rootId == null ? cm.id : cm.rootId);
        o.put("parentId", cm.parentId);
        if (cm.parentId != null) {
            Comment p = comments.get(cm.parentId);
            if (p != null) o.put("parentNickName", user(p.uid).nickname);
        }
        return o;
    }

    /** Records a message for a user, unless they caused it themselves. */
    public synchronized void notify(String toUid, String category, String type, String fromUid, String text,
                                    Content about, String commentMaker) {
        if (toUid == null || toUid.equals(fromUid)) return;
        Message m = new Message();
        m.id = nextId();
        m.category = category;
        m.type = type;
        m.fromUid = fromUid;
        m.text = text;
        m.time = now();
        if (about != null) {
            m.contentId = about.id;
            if (!about.images.isEmpty()) m.thumbnailUrl = about.images.get(0).url;
        }
        if (commentMaker != null) m.commentMaker = commentMaker;
        messages.computeIfAbsent(toUid, k -> new ArrayList<>()).add(0, m);
    }

    /** Live posts (not removed, not deleted by review), newest first. */
    public synchronized List<Content> liveContents() {
        List<Content> out = new ArrayList<>();
        for (Content c : contents.values()) if (!c.removed && !"3".equals(c.audit)) out.add(0, c);
        return out;
    }
}
