/*
 * Stand-in for the publishing APIs: tag categories, tag search and creation, topics, upload
 * authorisation, the cloud upload service's file upload, content pre-audit, the products of a
 * publish package, and publishing a picture post or a video.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static localserver.CommunityStore.body;
import static localserver.CommunityStore.fail;
import static localserver.CommunityStore.notLoggedIn;
import static localserver.CommunityStore.num;
import static localserver.CommunityStore.ok;
import static localserver.CommunityStore.str;

final class PublishHandler {
    private static final String P = "/apis/fourtry/app/";
    /** Path the cloud upload stand-in (c.e.i.b.a.a.UploadManager) posts files to, under rbw.server.url. */
    static final String UPLOAD = "/cloudupload/v1/file";
    private static final Set<String> TOKENS = new LinkedHashSet<>();

    private PublishHandler() {
    }

    static void register(LocalServer s) {
        s.route(P + "v1/tag/category/list", PublishHandler::categories);
        s.route(P + "v1/tag/search", PublishHandler::searchTags);
        s.route(P + "v1/tag/add", PublishHandler::createTag);
        s.route(P + "v1/tag/topics", PublishHandler::topics);
        s.route(P + "upload/v1/authorize_pic", PublishHandler::authorize);
        s.route(P + "upload/v1/authorize_video", PublishHandler::authorize);
        s.route(UPLOAD, PublishHandler::upload);
        s.route(P + "content/audit/v1/pre_audit", PublishHandler::preAudit);
        s.route(P + "content/v1/article", r -> publish(r, false));
        s.route(P + "content/v1/video", r -> publish(r, true));
        s.route("/apis/zhanyan/app/product/getProducts.action", PublishHandler::products);
    }

    private static CommunityStore store() {
        return CommunityStore.get();
    }

    private static Object categories(LocalServer.Request r) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (store()) {
            for (Map.Entry<String, String> e : store().tagCategories.entrySet()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", e.getKey());
                m.put("title", e.getValue());
                m.put("icon", "");
                m.put("hasNext", "0");
                out.add(m);
            }
        }
        return ok(out);
    }

    /** Tags whose title holds the keyword, grouped by category id: {id: {categoryTitle, hasNext, tags}}. */
    private static Object searchTags(LocalServer.Request r) {
        JsonObject b = body(r);
        String title = str(b, "title");
        String category = str(b, "category");
        int page = Math.max(1, num(b, "pageNo", 1));
        int size = Math.max(1, num(b, "pageSize", 20));
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (store()) {
            for (Map.Entry<String, String> cat : store().tagCategories.entrySet()) {
                if (!CommunityStore.empty(category) && !java.util.Arrays.asList(category.split(",")).contains(cat.getKey())) continue;
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, Object> t : store().tags.values()) {
                    if (!cat.getKey().equals(t.get("category"))) continue;
                    if (!CommunityStore.empty(title) && !((String) t.get("title")).toLowerCase().contains(title.toLowerCase())) continue;
                    all.add(t);
                }
                if (all.isEmpty() && CommunityStore.empty(category)) continue;
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("categoryTitle", cat.getValue());
                g.put("hasNext", CommunityStore.flag(page * size < all.size()));
                g.put("tags", all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size())));
                out.put(cat.getKey(), g);
            }
        }
        return ok(out);
    }

    private static Object createTag(LocalServer.Request r) {
        if (store().uid(r) == null) return notLoggedIn();
        String title = str(body(r), "title");
        if (title == null || title.trim().isEmpty()) return fail("A00002", "empty tag");
        synchronized (store()) {
            for (Map<String, Object> t : store().tags.values()) if (title.equals(t.get("title"))) return ok(t);
            return ok(store().addTag("2", title));
        }
    }

    private static Object topics(LocalServer.Request r) {
        JsonObject b = body(r);
        String title = str(b, "title");
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store()) {
            for (Map.Entry<String, String> e : store().topics.entrySet()) {
                if (!CommunityStore.empty(title) && !e.getValue().contains(title)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", e.getKey());
                m.put("title", e.getValue());
                m.put("categoryIcon", "");
                list.add(m);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("topics", list);
        d.put("hasNext", "0");
        return ok(d);
    }

    /** Refuses a title or text holding a blocked word, with the audit's "408" and the word. */
    private static Object preAudit(LocalServer.Request r) {
        if (store().uid(r) == null) return notLoggedIn();
        JsonObject b = body(r);
        String all = String.valueOf(str(b, "title")) + " " + String.valueOf(str(b, "text"));
        synchronized (store()) {
            for (String w : store().blockedWords) if (all.contains(w)) return fail("408", "refused by the audit: " + w);
        }
        return ok(null);
    }

    private static Object authorize(LocalServer.Request r) {
        if (store().uid(r) == null) return notLoggedIn();
        String token = "tok" + store().nextId();
        synchronized (TOKENS) {
            TOKENS.add(token);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("access_token", token);
        return ok(d);
    }

    /** The file bytes come as the body (ISO-8859-1 text of the bytes); the token as access_token. */
    private static Object upload(LocalServer.Request r) {
        String token = r.param("access_token");
        synchronized (TOKENS) {
            if (token == null || !TOKENS.contains(token)) return fail("403", "bad access token");
        }
        String id = "f" + store().nextId();
        synchronized (store()) {
            store().files.put(id, r.body == null ? new byte[0] : r.body.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("fileId", id);
        d.put("url", System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + UPLOAD + "/" + id
                + "." + String.valueOf(r.param("file_type")));
        return ok(d);
    }

    private static CommunityStore.Image image(JsonObject o) {
        CommunityStore.Image im = new CommunityStore.Image();
        if (o == null) return im;
        im.url = str(o, "url");
        im.fileId = str(o, "fileId");
        im.width = num(o, "width", 0);
        im.height = num(o, "height", 0);
        JsonElement tags = o.get("tags");
        if (tags != null && tags.isJsonArray()) {
            for (JsonElement t : tags.getAsJsonArray()) {
                JsonObject to = t.getAsJsonObject();
                Map<String, Object> known = store().tags.get(str(to, "id"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", str(to, "id"));
                m.put("x", str(to, "x"));
                m.put("y", str(to, "y"));
                m.put("right", str(to, "right"));
                if (known != null) {
                    m.put("title", known.get("title"));
                    m.put("category", known.get("category"));
                    m.put("icon", known.get("icon"));
                }
                im.tags.add(m);
            }
        }
        return im;
    }

    private static Object publish(LocalServer.Request r, boolean video) {
        String me = store().uid(r);
        if (me == null) return notLoggedIn();
        JsonObject b = body(r);
        JsonObject a = b.has(video ? "video" : "article") && b.get(video ? "video" : "article").isJsonObject()
                ? b.getAsJsonObject(video ? "video" : "article") : null;
        if (a == null) return fail("A00002", "nothing to publish");
        synchronized (store()) {
            CommunityStore.Content c = new CommunityStore.Content();
            c.id = store().nextId();
            c.authorId = me;
            c.title = str(a, "title") == null ? "" : str(a, "title");
            c.text = str(a, "text") == null ? "" : str(a, "text");
            c.packageId = str(a, "packageId");
            c.time = store().now();
            if (video) {
                if (CommunityStore.empty(str(a, "fileId"))) return fail("A00002", "no video file");
                c.feedType = "4";
                c.tvid = str(a, "fileId");
                c.duration = str(a, "duration");
                c.images.add(image(a.getAsJsonObject("cover")));
                if (a.has("tagIds") && a.get("tagIds").isJsonArray()) for (JsonElement t : a.getAsJsonArray("tagIds")) c.tagIds.add(t.getAsString());
            } else {
                JsonArray imgs = a.has("images") && a.get("images").isJsonArray() ? a.getAsJsonArray("images") : new JsonArray();
                if (imgs.size() == 0) return fail("A00002", "no pictures");
                for (JsonElement e : imgs) c.images.add(image(e.getAsJsonObject()));
                c.feedType = c.images.size() > 1 ? "6" : "5";
            }
            JsonElement topics = a.get("topicIds");
            if (topics != null && topics.isJsonArray()) for (JsonElement t : topics.getAsJsonArray()) c.topicIds.add(t.getAsString());
            store().contents.put(c.id, c);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("contentId", c.id);
            d.put("target", CommunityStore.contentTarget(c));
            return ok(d);
        }
    }

    private static Object products(LocalServer.Request r) {
        String pkg = str(body(r), "packageId");
        List<Map<String, Object>> list = new ArrayList<>();
        if (!CommunityStore.empty(pkg)) {
            for (int i = 1; i <= 2; i++) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("itemId", pkg + "-" + i);
                m.put("thumbnail", "");
                m.put("title", "package " + pkg + " item " + i);
                m.put("price", String.valueOf(50 * i));
                list.add(m);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("message", list.isEmpty() ? "no products" : "");
        d.put("products", list);
        return ok(d);
    }
}
