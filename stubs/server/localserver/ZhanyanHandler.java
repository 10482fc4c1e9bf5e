/*
 * Stand-in for the legacy "zhanyan" app API (/apis/zhanyan/app/...) that the legacy screens call:
 * search keywords and product search, invitation codes, and the old native mall tab's home page,
 * recommended goods and tab products. State lives in memory; the user is
 * keyed on authcookie (see MallCommonHandler.user).
 */
package localserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ZhanyanHandler {
    private static final String PREFIX = "/apis/zhanyan/app/";
    private static final int PAGE_SIZE = 10;

    /** The product catalogue the search runs over: id → title. */
    static final Map<String, String> PRODUCTS = new LinkedHashMap<>();
    static final List<String> HOT_WORDS = Arrays.asList("口红", "运动鞋", "耳机");
    /** Valid invitation codes. */
    static final List<String> CODES = new ArrayList<>(Arrays.asList("RB2020", "FRND88"));
    /** authcookie → the code the user entered. */
    static final Map<String, String> ENTERED = new HashMap<>();

    private ZhanyanHandler() {
    }

    static void register(LocalServer s) {
        String[] kinds = {"口红", "运动鞋", "耳机", "卫衣", "背包"};
        for (int i = 0; i < 25; i++) {
            PRODUCTS.put(String.valueOf(5000 + i), kinds[i % kinds.length] + " " + (i / kinds.length + 1) + "号");
        }
        s.route(PREFIX + "search/getKeywords.action", r -> keywords());
        s.route(PREFIX + "search/searchByKeyword.action", ZhanyanHandler::search);
        s.route(PREFIX + "invitation/enterCode.action", ZhanyanHandler::enterCode);
        s.route(PREFIX + "invitation/getSwitch.action", ZhanyanHandler::invitationSwitch);
        s.route(PREFIX + "content/getPastVideoList.action", ZhanyanHandler::pastVideos);
        s.route(PREFIX + "content/article/gets.action", ZhanyanHandler::articles);
        s.route(PREFIX + "user/get.action", ZhanyanHandler::rainbower);
        s.route(PREFIX + "homepage/getActivityies.action", ZhanyanHandler::activities);
        s.route(PREFIX + "user/getPublishedContent.action", ZhanyanHandler::publishedContents);
        s.route(PREFIX + "home_page.action", r -> homePage());
        s.route(PREFIX + "subject/get.action", ZhanyanHandler::subject);
        s.route(PREFIX + "tagDetail/baseInfo.action", ZhanyanHandler::tagBaseInfo);
        s.route(PREFIX + "tagDetail/favor.action", ZhanyanHandler::tagFavor);
        s.route(PREFIX + "tagDetail/getHot.action", r -> tagList(r, true));
        s.route(PREFIX + "tagDetail/getLatest.action", r -> tagList(r, false));
        s.route(PREFIX + "tagDetail/getProd.action", ZhanyanHandler::tagProducts);
        s.route(PREFIX + "mallHomepage/index.action", r -> mallHome());
        s.route(PREFIX + "mallHomepage/recommendGoods.action", ZhanyanHandler::recommendGoods);
        s.route(PREFIX + "mallHomepage/tabProducts.action", ZhanyanHandler::tabProducts);
        s.route(PREFIX + "istore_product.action", ZhanyanHandler::storeProducts);
    }

    /** The legacy home's waterfall cards; empty means the home service is down (the answer is an error). */
    public static final List<Map<String, Object>> HOME_CARDS = new ArrayList<>();

    /** A home card as the legacy content home reads it (type 1 product, 3 rich text, ...). */
    public static Map<String, Object> homeCard(String id, int type, String title, String nickName) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("contentId", id);
        c.put("type", type);
        c.put("title", title);
        c.put("nickName", nickName);
        c.put("price", 19900);
        c.put("likeNum", 3);
        return c;
    }

    /** The legacy home's subject pages: subject id → its waterfall cards. */
    public static final Map<String, List<Map<String, Object>>> SUBJECT_CARDS = new HashMap<>();

    /** The tag page reads the community store's tags (CommunityStore.tags, tagFavors) and the posts whose pictures or video carry them. */
    private static Object tagBaseInfo(LocalServer.Request r) {
        CommunityStore st = CommunityStore.get();
        String me = st.uid(r);
        String id = MallCommonHandler.str(MallCommonHandler.body(r), "tagId");
        synchronized (st) {
            Map<String, Object> tag = st.tags.get(id);
            if (tag == null) return MallCommonHandler.fail("A00002", "no such tag");
            java.util.Set<String> favors = st.tagFavors.getOrDefault(id, new java.util.HashSet<>());
            List<CommunityStore.Content> posts = tagged(st, id);
            int browse = 0;
            for (CommunityStore.Content c : posts) browse += c.disp;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("title", tag.get("title"));
            m.put("description", tag.get("intro"));
            m.put("intro", tag.get("intro"));
            m.put("tagIcon", tag.get("icon"));
            m.put("tagCategory", tag.get("category"));
            m.put("favor", me != null && favors.contains(me) ? 1 : 0);
            m.put("favourite", favors.size());
            m.put("participate", posts.size());
            m.put("browse", browse);
            return MallCommonHandler.ok(m);
        }
    }

    /** flag "1" favours the tag for the signed-in user, "0" takes it back. */
    private static Object tagFavor(LocalServer.Request r) {
        CommunityStore st = CommunityStore.get();
        String me = st.uid(r);
        JsonObject b = MallCommonHandler.body(r);
        String id = MallCommonHandler.str(b, "tagId");
        if (me == null) return MallCommonHandler.fail("A00001", "not logged in");
        synchronized (st) {
            if (!st.tags.containsKey(id)) return MallCommonHandler.fail("A00002", "no such tag");
            java.util.Set<String> favors = st.tagFavors.computeIfAbsent(id, k -> new java.util.LinkedHashSet<>());
            if ("1".equals(MallCommonHandler.str(b, "flag"))) favors.add(me); else favors.remove(me);
            return MallCommonHandler.ok(null);
        }
    }

    /** Live posts whose pictures or video carry the tag, newest first. */
    private static List<CommunityStore.Content> tagged(CommunityStore st, String tagId) {
        List<CommunityStore.Content> out = new ArrayList<>();
        for (CommunityStore.Content c : st.liveContents()) {
            boolean carries = c.tagIds.contains(tagId);
            for (CommunityStore.Image im : c.images) for (Map<String, Object> t : im.tags) carries |= tagId.equals(t.get("id"));
            if (carries) out.add(c);
        }
        return out;
    }

    /** The tag's posts as cards, most liked first (hot) or newest first (latest); one page. */
    private static Object tagList(LocalServer.Request r, boolean hot) {
        CommunityStore st = CommunityStore.get();
        String me = st.uid(r);
        String id = MallCommonHandler.str(MallCommonHandler.body(r), "tagId");
        List<Map<String, Object>> cards = new ArrayList<>();
        synchronized (st) {
            List<CommunityStore.Content> posts = tagged(st, id);
            if (hot) posts.sort((a, c) -> Integer.compare(c.likes.size(), a.likes.size()));
            for (CommunityStore.Content c : posts) {
                CommunityStore.User a = st.user(c.authorId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("contentId", c.id);
                m.put("type", "4".equals(c.feedType) ? 2 : 3);
                m.put("title", c.title.isEmpty() ? c.text : c.title);
                m.put("nickName", a.nickname);
                m.put("icon", a.icon);
                m.put("role", a.role);
                if (!c.images.isEmpty()) {
                    m.put("image", c.images.get(0).url);
                    m.put("imgWidth", c.images.get(0).width);
                    m.put("imgHeight", c.images.get(0).height);
                }
                m.put("likeNum", c.likes.size());
                m.put("likeStatus", me != null && c.likes.contains(me) ? 1 : 0);
                m.put("browseNum", c.disp);
                m.put("target", CommunityStore.contentTarget(c));
                cards.add(m);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageNo", 0);
        data.put("pageSize", 20);
        data.put("totalCount", cards.size());
        data.put(hot ? "hotContentList" : "latestContentList", cards);
        return MallCommonHandler.ok(data);
    }

    /** Products of the catalogue whose title holds the tag's title. */
    private static Object tagProducts(LocalServer.Request r) {
        String id = MallCommonHandler.str(MallCommonHandler.body(r), "tagId");
        CommunityStore st = CommunityStore.get();
        Map<String, Object> tag;
        synchronized (st) {
            tag = st.tags.get(id);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        if (tag != null) {
            for (Map.Entry<String, String> e : PRODUCTS.entrySet()) {
                if (e.getValue().contains(String.valueOf(tag.get("title")))) items.add(product(e.getKey(), e.getValue()));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageNo", 0);
        data.put("pageSize", 20);
        data.put("returnSize", items.size());
        data.put("itemList", items);
        return MallCommonHandler.ok(data);
    }

    private static synchronized Object subject(LocalServer.Request r) {
        String id = MallCommonHandler.str(MallCommonHandler.body(r), "id");
        List<Map<String, Object>> cards = SUBJECT_CARDS.get(id);
        if (cards == null) return MallCommonHandler.fail("A00002", "no such subject");
        Map<String, Object> recommend = new LinkedHashMap<>();
        recommend.put("cardList", new ArrayList<>(cards));
        recommend.put("hasMore", "0");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", "subject " + id);
        data.put("recommendCards", recommend);
        return MallCommonHandler.ok(data);
    }

    private static synchronized Object homePage() {
        if (HOME_CARDS.isEmpty()) return MallCommonHandler.fail("A00002", "home unavailable");
        Map<String, Object> waterfall = new LinkedHashMap<>();
        waterfall.put("cardList", new ArrayList<>(HOME_CARDS));
        waterfall.put("hasMore", "0");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("waterfallCards", waterfall);
        return MallCommonHandler.ok(data);
    }

    /** The older user homepage's header: the community user under the id, with follow counts from the same store. */
    private static Object rainbower(LocalServer.Request r) {
        String id = MallCommonHandler.str(MallCommonHandler.body(r), "id");
        CommunityStore store = CommunityStore.get();
        synchronized (store) {
            CommunityStore.User u = store.users.get(id);
            if (u == null) return MallCommonHandler.fail("A00002", "no such user");
            String viewer = store.uid(r);
            int fans = 0;
            for (CommunityStore.User o : store.users.values()) if (o.following.contains(id)) fans++;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("nickname", u.nickname);
            m.put("icon", u.icon == null ? "" : u.icon);
            m.put("role", u.role);
            m.put("isFollowing", CommunityStore.flag(viewer != null && store.user(viewer).following.contains(id)));
            m.put("isFollower", CommunityStore.flag(viewer != null && u.following.contains(viewer)));
            m.put("followedBy", String.valueOf(fans));
            m.put("following", String.valueOf(u.following.size()));
            m.put("selfIntro", u.signature);
            return MallCommonHandler.ok(m);
        }
    }

    /** The campaigns each user runs: user id → {activityId, activityName, imageUrl, startTime, endTime (ms)}. */
    public static final Map<String, List<Map<String, Object>>> ACTIVITIES = new HashMap<>();

    /** The user's campaigns that have not ended yet, with the server's time the page counts down from. */
    private static synchronized Object activities(LocalServer.Request r) {
        String id = MallCommonHandler.str(MallCommonHandler.body(r), "passportId");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> running = new ArrayList<>();
        for (Map<String, Object> a : ACTIVITIES.getOrDefault(id, new ArrayList<>())) {
            if (Long.parseLong(String.valueOf(a.get("endTime"))) > now) running.add(a);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("activityList", running);
        m.put("sysTime", String.valueOf(now));
        return MallCommonHandler.ok(m);
    }

    /** The user's posts in the community store, newest first, as the older homepage lists them (one page). */
    private static Object publishedContents(LocalServer.Request r) {
        String id = MallCommonHandler.str(MallCommonHandler.body(r), "id");
        CommunityStore store = CommunityStore.get();
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            CommunityStore.User u = store.users.get(id);
            List<CommunityStore.Content> mine = new ArrayList<>();
            for (CommunityStore.Content c : store.contents.values()) if (id.equals(c.authorId) && !c.removed) mine.add(c);
            mine.sort((a, b) -> Long.compare(b.time, a.time));
            for (CommunityStore.Content c : mine) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("contentId", c.id);
                m.put("type", "3");
                m.put("title", c.title);
                m.put("imgUrl", c.images.isEmpty() ? "" : c.images.get(0).url);
                m.put("imgWidth", c.images.isEmpty() ? "" : String.valueOf(c.images.get(0).width));
                m.put("imgHeight", c.images.isEmpty() ? "" : String.valueOf(c.images.get(0).height));
                m.put("totalTime", "0");
                m.put("dispNum", String.valueOf(c.likes.size()));
                m.put("liked", "0");
                m.put("nickName", u == null ? "" : u.nickname);
                m.put("role", u == null ? "0" : u.role);
                list.add(m);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("contents", list);
        data.put("hasNext", "0");
        return MallCommonHandler.ok(data);
    }

    private static Object keywords() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("default", word(HOT_WORDS.get(0), 1));
        List<Object> hot = new ArrayList<>();
        for (int i = 0; i < HOT_WORDS.size(); i++) hot.add(word(HOT_WORDS.get(i), i + 1));
        data.put("hot", hot);
        return MallCommonHandler.ok(data);
    }

    private static Map<String, String> word(String w, int id) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("word", w);
        m.put("id", String.valueOf(id));
        return m;
    }

    private static synchronized Object search(LocalServer.Request r) {
        JsonObject b = MallCommonHandler.body(r);
        String keyword = MallCommonHandler.str(b, "keyword").trim();
        // pages count from 0, as the search page sends them
        int pageNo = MallCommonHandler.str(b, "pageNo").isEmpty() ? 0 : Integer.parseInt(MallCommonHandler.str(b, "pageNo"));
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map.Entry<String, String> e : PRODUCTS.entrySet()) {
            if (!keyword.isEmpty() && e.getValue().contains(keyword)) hits.add(product(e.getKey(), e.getValue()));
        }
        int from = Math.min(hits.size(), Math.max(0, pageNo) * PAGE_SIZE);
        int to = Math.min(hits.size(), from + PAGE_SIZE);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("products", hits.subList(from, to));
        data.put("hasNext", to < hits.size() ? "1" : "0");
        if (hits.isEmpty()) {
            List<Map<String, Object>> rec = new ArrayList<>();
            for (Map.Entry<String, String> e : PRODUCTS.entrySet()) {
                if (rec.size() == 4) break;
                rec.add(product(e.getKey(), e.getValue()));
            }
            data.put("recommends", rec);
        }
        return MallCommonHandler.ok(data);
    }

    /** The mall tab's product tabs: tab id → the word its products' titles hold. */
    static final Map<String, String> MALL_TABS = new LinkedHashMap<>();

    static {
        String[] kinds = {"口红", "运动鞋", "耳机"};
        for (int i = 0; i < kinds.length; i++) MALL_TABS.put(String.valueOf(i + 1), kinds[i]);
    }

    /** The old native mall tab's modules: a banner and the brand hall. */
    private static synchronized Object mallHome() {
        List<Map<String, Object>> modules = new ArrayList<>();
        Map<String, Object> banner = new LinkedHashMap<>();
        Map<String, Object> b1 = new LinkedHashMap<>();
        b1.put("imgUrl", "/img/mall_banner_1.png");
        b1.put("title", "新品季");
        banner.put("bannerList", Arrays.asList(b1));
        banner.put("color", "FF3366");
        Map<String, Object> m1 = new LinkedHashMap<>();
        m1.put("type", "1");
        m1.put("banner", banner);
        modules.add(m1);
        Map<String, Object> brand = new LinkedHashMap<>();
        Map<String, Object> br = new LinkedHashMap<>();
        br.put("image", "/img/brand_1.png");
        brand.put("brandList", Arrays.asList(br));
        brand.put("totalNum", "1");
        Map<String, Object> m3 = new LinkedHashMap<>();
        m3.put("type", "3");
        m3.put("brand", brand);
        modules.add(m3);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("moduleList", modules);
        return MallCommonHandler.ok(data);
    }

    private static int pageNo(JsonObject b) {
        String p = MallCommonHandler.str(b, "pageNo");
        return p.isEmpty() ? 0 : Integer.parseInt(p);
    }

    /** The mall's recommended goods: the catalogue, PAGE_SIZE a page; past the end an empty page. */
    private static synchronized Object recommendGoods(LocalServer.Request r) {
        int pageNo = pageNo(MallCommonHandler.body(r));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<String, String> e : PRODUCTS.entrySet()) all.add(product(e.getKey(), e.getValue()));
        int from = Math.min(all.size(), Math.max(0, pageNo) * PAGE_SIZE);
        return MallCommonHandler.ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
    }

    /** One product tab's products (titles holding the tab's word), PAGE_SIZE a page, hasNext "1"/"0". */
    private static synchronized Object tabProducts(LocalServer.Request r) {
        JsonObject b = MallCommonHandler.body(r);
        String word = MALL_TABS.get(MallCommonHandler.str(b, "tabId"));
        if (word == null) return MallCommonHandler.fail("A00002", "no such tab");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map.Entry<String, String> e : PRODUCTS.entrySet()) {
            if (e.getValue().contains(word)) hits.add(product(e.getKey(), e.getValue()));
        }
        int from = Math.min(hits.size(), Math.max(0, pageNo(b)) * PAGE_SIZE);
        int to = Math.min(hits.size(), from + PAGE_SIZE);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("products", new ArrayList<>(hits.subList(from, to)));
        data.put("hasNext", to < hits.size() ? "1" : "0");
        return MallCommonHandler.ok(data);
    }

    /** The KOLs' stores on the older user homepage: user id → the catalogue ids its shop sells. */
    public static final Map<String, List<String>> STORES = new HashMap<>();

    /** A user's store products, PAGE_SIZE a page from page 0, with the brand as the shop tab reads it. */
    private static synchronized Object storeProducts(LocalServer.Request r) {
        JsonObject b = MallCommonHandler.body(r);
        List<String> ids = STORES.getOrDefault(MallCommonHandler.str(b, "id"), new ArrayList<>());
        int from = Math.min(ids.size(), Math.max(0, pageNo(b)) * PAGE_SIZE);
        int to = Math.min(ids.size(), from + PAGE_SIZE);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids.subList(from, to)) {
            Map<String, Object> p = product(id, PRODUCTS.get(id));
            Map<String, Object> brand = new LinkedHashMap<>();
            brand.put("brandName", p.get("brandName"));
            brand.put("country", p.get("brandCountry"));
            p.put("brand", brand);
            list.add(p);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("productList", list);
        data.put("hasMore", to < ids.size() ? "1" : "0");
        return MallCommonHandler.ok(data);
    }

    /** The tags this user favoured on the older tag page, as the favourites list (collection type 3) reads them; the caller holds the store. */
    static List<Map<String, Object>> favouredTags(CommunityStore st, String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : st.tags.values()) {
            if (!st.tagFavors.getOrDefault(t.get("id"), new java.util.HashSet<>()).contains(uid)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", t.get("id"));
            m.put("collectionType", "3");
            m.put("title", t.get("title"));
            m.put("intro", t.get("intro"));
            list.add(m);
        }
        return list;
    }

    static Map<String, Object> product(String id, String title) {
        int n = Integer.parseInt(id) - 5000;
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("itemId", id);
        p.put("title", title);
        p.put("brandName", "彩虹");
        p.put("brandCountry", "中国");
        p.put("price", String.valueOf(9900 + n * 1000));
        p.put("originalPrice", String.valueOf(12900 + n * 1000));
        p.put("saleQuantity", String.valueOf(n * 7));
        return p;
    }

    /** A post of the community store as the legacy article page reads it (a list of one). */
    private static Object articles(LocalServer.Request r) {
        CommunityStore st = CommunityStore.get();
        String me = st.uid(r);
        synchronized (st) {
            CommunityStore.Content c = st.contents.get(MallCommonHandler.str(MallCommonHandler.body(r), "contentId"));
            if (c == null || c.removed) return MallCommonHandler.fail("A00004", "content not found");
            c.disp++;
            CommunityStore.User author = st.user(c.authorId);
            int comments = 0;
            for (CommunityStore.Comment k : st.comments.values()) if (k.contentId.equals(c.id)) comments++;
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("contentId", c.id);
            a.put("authorId", c.authorId);
            a.put("userAvatar", author.icon);
            a.put("nickName", author.nickname);
            a.put("role", author.role);
            a.put("isAuthor", CommunityStore.flag(c.authorId.equals(me)));
            a.put("isFollowing", CommunityStore.flag(me != null && st.user(me).following.contains(c.authorId)));
            a.put("isFavor", CommunityStore.flag(me != null && c.favors.contains(me)));
            a.put("like", CommunityStore.flag(me != null && c.likes.contains(me)));
            a.put("title", c.title);
            a.put("text", c.text);
            a.put("favorNum", String.valueOf(c.favors.size()));
            a.put("likeNum", String.valueOf(c.likes.size()));
            a.put("dispNum", String.valueOf(c.disp));
            a.put("commentNum", String.valueOf(comments));
            a.put("uploadTime", String.valueOf(c.time));
            // the legacy page reads "1" as passed review; the community store keeps "0" for passed
            a.put("audit", "0".equals(c.audit) ? "1" : "0");
            List<Map<String, Object>> images = new ArrayList<>();
            for (CommunityStore.Image im : c.images) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("url", im.url);
                m.put("width", String.valueOf(im.width));
                m.put("height", String.valueOf(im.height));
                m.put("tags", im.tags);
                images.add(m);
            }
            a.put("images", images);
            a.put("tags", new ArrayList<>());
            return MallCommonHandler.ok(Arrays.asList(a));
        }
    }

    /** A user's past live shows: 25 each, newest first, in pages of pageSize counted from 0. */
    private static Object pastVideos(LocalServer.Request r) {
        JsonObject b = MallCommonHandler.body(r);
        String id = MallCommonHandler.str(b, "id");
        int pageNo = MallCommonHandler.str(b, "pageNo").isEmpty() ? 0 : Integer.parseInt(MallCommonHandler.str(b, "pageNo"));
        int size = MallCommonHandler.str(b, "pageSize").isEmpty() ? 20 : Integer.parseInt(MallCommonHandler.str(b, "pageSize"));
        int total = 25;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = pageNo * size; i < Math.min(total, (pageNo + 1) * size); i++) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("contentId", id + "-live-" + i);
            v.put("subType", "1");
            v.put("icon", "");
            v.put("nickName", "主播" + id);
            v.put("image", "");
            v.put("imgWidth", i % 2 == 0 ? "1080" : "1600");
            v.put("imgHeight", i % 2 == 0 ? "1920" : "1200");
            v.put("duration", String.valueOf(600 + i * 60));
            v.put("status", "2");
            v.put("likeNum", String.valueOf(i * 3));
            v.put("likeStatus", "0");
            v.put("title", "直播回放 " + (i + 1));
            list.add(v);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("contentList", list);
        data.put("pageNo", String.valueOf(pageNo));
        data.put("pageSize", String.valueOf(size));
        data.put("hasMore", (pageNo + 1) * size < total ? "1" : "0");
        return MallCommonHandler.ok(data);
    }

    /** The invitation code the user entered, or null. */
    public static synchronized String enteredCode(String authcookie) {
        return ENTERED.get(authcookie);
    }

    /** A code is asked for ("1") until the user has entered one. */
    private static synchronized Object invitationSwitch(LocalServer.Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("switch", ENTERED.containsKey(MallCommonHandler.user(r)) ? "0" : "1");
        return MallCommonHandler.ok(data);
    }

    private static synchronized Object enterCode(LocalServer.Request r) {
        String u = MallCommonHandler.user(r);
        if (u.isEmpty()) return MallCommonHandler.fail("A00001", "请先登录");
        String code = MallCommonHandler.str(MallCommonHandler.body(r), "code").trim();
        if (!CODES.contains(code)) return MallCommonHandler.fail("B00040", "邀请码无效");
        ENTERED.put(u, code);
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("name", "新人券");
        coupon.put("discount", "1000");
        coupon.put("amountLimit", "9900");
        coupon.put("startTime", "1700000000000");
        coupon.put("endTime", "1900000000000");
        coupon.put("rule", "满99可用");
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("desc", "邀请好礼");
        gift.put("coupons", Arrays.asList(coupon));
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("name", "彩虹精灵");
        card.put("icon", "");
        card.put("gift", gift);
        return MallCommonHandler.ok(card);
    }
}
