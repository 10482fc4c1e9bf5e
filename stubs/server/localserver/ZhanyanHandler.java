/*
 * Stand-in for the legacy "zhanyan" app API (/apis/zhanyan/app/...) that the legacy screens call:
 * search keywords and product search, and invitation codes. State lives in memory; the user is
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
