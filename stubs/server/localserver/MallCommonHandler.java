/*
 * Stand-in for the mall's common API (/apis/app/...): coupons, product detail, comments and the
 * shopping cart of the legacy product pages. State lives in memory; the user is keyed on authcookie.
 */
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MallCommonHandler {
    private static final String PREFIX = "/apis/app/";

    /** Coupon id → how many are left. */
    static final Map<String, Integer> COUPON_STOCK = new LinkedHashMap<>();
    /** authcookie → ids of coupons the user took. */
    static final Map<String, Set<String>> TAKEN = new HashMap<>();
    /** authcookie → sku id → count in the cart. */
    static final Map<String, Map<String, Integer>> CARTS = new HashMap<>();
    /** Product id → its buyers' comments, oldest first. */
    static final Map<String, List<Map<String, Object>>> COMMENTS = new HashMap<>();

    private MallCommonHandler() {
    }

    static void register(LocalServer s) {
        for (int i = 1; i <= 12; i++) COUPON_STOCK.put(String.valueOf(1000 + i), i == 3 ? 0 : 100);
        s.route(PREFIX + "mine/zy/getAllCoupons.action", MallCommonHandler::coupons);
        s.route(PREFIX + "coupon/receive.action", MallCommonHandler::receiveCoupon);
        s.route(PREFIX + "shoppingcart/add.action", MallCommonHandler::addToCart);
        s.route(PREFIX + "shoppingcart/batchAdd.action", MallCommonHandler::batchAdd);
        s.route(PREFIX + "zy/product/baseInfo.action", MallCommonHandler::productDetail);
        s.route(PREFIX + "zy/product/expandInfo.action", MallCommonHandler::productExpand);
        s.route(PREFIX + "comment/zy/list.action", r -> {
            JsonObject b = body(r);
            int page = str(b, "pageNo").isEmpty() ? 0 : Integer.parseInt(str(b, "pageNo"));
            int size = str(b, "pageSize").isEmpty() ? 20 : Integer.parseInt(str(b, "pageSize"));
            return ok(comments(str(b, "externalItemId"), page, size));
        });
    }

    /** A buyer's comment on a product (score 1-5, the colour bought, its pictures); its id. */
    public static synchronized String addComment(String itemId, String nickname, String text, int score, String colour,
                                                 String... pictures) {
        List<Map<String, Object>> list = COMMENTS.computeIfAbsent(itemId, k -> new ArrayList<>());
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", itemId + "-c" + (list.size() + 1));
        c.put("itemScore", String.valueOf(score));
        c.put("text", text);
        c.put("icon", "");
        c.put("nickname", nickname);
        c.put("imgNum", String.valueOf(pictures.length));
        c.put("img", Arrays.asList(pictures));
        Map<String, Object> prop = new LinkedHashMap<>();
        prop.put("key", "颜色");
        prop.put("value", colour);
        c.put("props", Arrays.asList(prop));
        list.add(c);
        return (String) c.get("id");
    }

    /** One page (from 0) of a product's comments, newest first. */
    private static synchronized Map<String, Object> comments(String itemId, int page, int size) {
        List<Map<String, Object>> all = new ArrayList<>(COMMENTS.getOrDefault(itemId, new ArrayList<>()));
        java.util.Collections.reverse(all);
        int from = Math.min(page * size, all.size());
        int to = Math.min(from + size, all.size());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("totalComments", String.valueOf(all.size()));
        d.put("itemId", itemId);
        d.put("hasNext", to < all.size() ? "1" : "0");
        d.put("comments", new ArrayList<>(all.subList(from, to)));
        return d;
    }

    /**
     * A product's page beyond its base info: the user's cart count, the coupons that apply to every product
     * (useType 0) with whether the user took each, its details and the first page of its comments.
     */
    private static synchronized Object productExpand(LocalServer.Request r) {
        String id = str(body(r), "itemId");
        String title = ZhanyanHandler.PRODUCTS.get(id);
        if (title == null) return fail("P00404", "商品不存在");
        String u = user(r);
        Set<String> taken = TAKEN.getOrDefault(u, new HashSet<>());
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy.MM.dd");
        day.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String c : COUPON_STOCK.keySet()) {
            int n = Integer.parseInt(c) - 1000;
            if (n % 4 != 0) continue;
            Map<String, Object> k = new LinkedHashMap<>();
            k.put("title", couponName(n));
            k.put("activityId", c);
            k.put("discountAmount", String.valueOf(n * 500));
            k.put("limitAmount", String.valueOf(n * 5000));
            k.put("useableTime", day.format(new java.util.Date(COUPON_START)) + "-" + day.format(new java.util.Date(COUPON_END)));
            k.put("isNew", "0");
            k.put("isExpire", "0");
            k.put("showTitle", "满" + (n * 50) + "可用");
            k.put("outTitle", couponName(n));
            k.put("hasReceived", taken.contains(c) ? "1" : "0");
            k.put("activityType", "全商城通用");
            list.add(k);
        }
        Map<String, Object> coupons = new LinkedHashMap<>();
        coupons.put("num", String.valueOf(list.size()));
        coupons.put("oneDetail", list.isEmpty() ? null : list.get(0));
        coupons.put("list", list);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("shoppingCartNum", String.valueOf(CARTS.getOrDefault(u, new HashMap<>()).values().stream().mapToInt(Integer::intValue).sum()));
        d.put("coupons", coupons);
        d.put("details", "<p>" + title + "</p><img src=\"http://127.0.0.1/product/" + id + ".jpg\">");
        d.put("commentsList", comments(id, 0, 20));
        return ok(d);
    }

    private static final long COUPON_START = 1700000000000L;
    private static final long COUPON_END = 1900000000000L;

    private static String couponName(int n) {
        return "满" + (n * 50) + "减" + (n * 5);
    }

    /** The user's server-side cart: sku id → count. */
    public static synchronized Map<String, Integer> cartOf(String authcookie) {
        return new LinkedHashMap<>(CARTS.getOrDefault(authcookie, new LinkedHashMap<>()));
    }

    /** Whether the user took the coupon. */
    public static synchronized boolean hasTaken(String authcookie, String couponId) {
        return TAKEN.getOrDefault(authcookie, new HashSet<>()).contains(couponId);
    }

    static Object ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "A00000");
        m.put("msg", "");
        m.put("data", data);
        return m;
    }

    static Object fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    static JsonObject body(LocalServer.Request r) {
        try {
            return JsonParser.parseString(r.body == null || r.body.isEmpty() ? "{}" : r.body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The signed-in user: authcookie from the body, the query/form, a header or the P00001 cookie; "" when none. */
    static String user(LocalServer.Request r) {
        String a = str(body(r), "authcookie");
        if (a.isEmpty() && r.param("authcookie") != null) a = r.param("authcookie");
        if (a.isEmpty() && r.headers.get("authcookie") != null) a = r.headers.get("authcookie").get(0);
        if (a.isEmpty() && r.headers.get("Cookie") != null) {
            for (String c : r.headers.get("Cookie").get(0).split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("P00001")) a = kv[1];
            }
        }
        return a;
    }

    private static synchronized Object coupons(LocalServer.Request r) {
        JsonObject b = body(r);
        String lastId = str(b, "lastId");
        int size = str(b, "pageSize").isEmpty() ? 10 : Integer.parseInt(str(b, "pageSize"));
        Set<String> taken = TAKEN.getOrDefault(user(r), new HashSet<>());
        List<Map<String, Object>> list = new ArrayList<>();
        boolean started = lastId.isEmpty();
        boolean more = false;
        for (Map.Entry<String, Integer> e : COUPON_STOCK.entrySet()) {
            if (!started) {
                started = e.getKey().equals(lastId);
                continue;
            }
            if (list.size() == size) {
                more = true;
                break;
            }
            int n = Integer.parseInt(e.getKey()) - 1000;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", e.getKey());
            c.put("name", couponName(n));
            c.put("discount", String.valueOf(n * 500));
            c.put("amountLimit", String.valueOf(n * 5000));
            c.put("couponSource", "1");
            c.put("useType", String.valueOf(n % 4));
            c.put("startTime", String.valueOf(COUPON_START));
            c.put("endTime", String.valueOf(COUPON_END));
            c.put("state", taken.contains(e.getKey()) ? "1" : e.getValue() <= 0 ? "2" : "3");
            list.add(c);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("couponList", list);
        data.put("hasMore", more ? "1" : "0");
        data.put("pageSize", String.valueOf(size));
        data.put("total", String.valueOf(COUPON_STOCK.size()));
        return ok(data);
    }

    private static synchronized Object receiveCoupon(LocalServer.Request r) {
        String u = user(r);
        if (u.isEmpty()) return fail("A00001", "请先登录");
        String id = str(body(r), "activityId");
        Integer left = COUPON_STOCK.get(id);
        if (left == null) return fail("C00003", "优惠券不存在");
        Set<String> taken = TAKEN.computeIfAbsent(u, k -> new HashSet<>());
        if (taken.contains(id)) return fail("C00002", "已经领取");
        if (left <= 0) return fail("C00001", "券已抢完");
        COUPON_STOCK.put(id, left - 1);
        taken.add(id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("activityId", id);
        return ok(data);
    }

    /**
     * A product of the search catalogue (ZhanyanHandler.PRODUCTS) with one colour property and a sku per colour;
     * an odd-numbered product shows a picture for each colour (hasSkuIcon), an even one the colour's name.
     */
    private static Object productDetail(LocalServer.Request r) {
        String id = str(body(r), "itemId");
        String title = ZhanyanHandler.PRODUCTS.get(id);
        if (title == null) return fail("P00404", "商品不存在");
        Map<String, Object> base = ZhanyanHandler.product(id, title);
        boolean icons = Integer.parseInt(id) % 2 == 1;
        String[] colours = {"黑色", "白色"};
        List<Map<String, Object>> values = new ArrayList<>();
        List<Map<String, Object>> skus = new ArrayList<>();
        for (int i = 0; i < colours.length; i++) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("pid", "1");
            v.put("vid", String.valueOf(i + 1));
            v.put("value", colours[i]);
            v.put("imageUrl", icons ? "http://127.0.0.1/product/" + id + "-" + (i + 1) + ".jpg" : "");
            values.add(v);
            Map<String, Object> sku = new LinkedHashMap<>();
            sku.put("kid", id + "-" + (i + 1));
            sku.put("price", base.get("price"));
            sku.put("originalPrice", base.get("originalPrice"));
            sku.put("quantity", "50");
            sku.put("icon", "");
            sku.put("props", Arrays.asList(v));
            skus.add(sku);
        }
        Map<String, Object> prop = new LinkedHashMap<>();
        prop.put("pid", "1");
        prop.put("pname", "颜色");
        prop.put("values", values);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("title", title);
        d.put("minPrice", base.get("price"));
        d.put("maxPrice", base.get("price"));
        d.put("minOriginalPrice", base.get("originalPrice"));
        d.put("maxOriginalPrice", base.get("originalPrice"));
        d.put("isFavor", "0");
        d.put("onLine", "1");
        d.put("limitNum", "0");
        d.put("quantity", "100");
        d.put("saleQuantity", base.get("saleQuantity"));
        d.put("hasSkuIcon", icons ? "1" : "0");
        d.put("hasColorProp", "1");
        d.put("isSingleSaleProp", "1");
        d.put("desc", "");
        d.put("mainImage", "");
        Map<String, Object> picture = new LinkedHashMap<>();
        picture.put("imageUrl", "http://127.0.0.1/product/" + id + ".jpg");
        picture.put("pictureId", id + "-p1");
        d.put("pictures", Arrays.asList(picture));
        Map<String, Object> brand = new LinkedHashMap<>();
        brand.put("brandName", base.get("brandName"));
        brand.put("country", base.get("brandCountry"));
        brand.put("icon", "");
        d.put("brand", brand);
        d.put("skus", skus);
        d.put("skuProps", Arrays.asList(prop));
        return ok(d);
    }

    private static synchronized Object addToCart(LocalServer.Request r) {
        JsonObject b = body(r);
        String owner = user(r).isEmpty() ? "device:" + str(b, "qc005") : user(r);
        String sku = str(b, "skuId");
        int num = str(b, "num").isEmpty() ? 1 : Integer.parseInt(str(b, "num"));
        if (sku.isEmpty()) return fail("P00001", "缺少商品");
        Map<String, Integer> cart = CARTS.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        cart.merge(sku, num, Integer::sum);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("totalNum", String.valueOf(cart.values().stream().mapToInt(Integer::intValue).sum()));
        return ok(data);
    }

    private static synchronized Object batchAdd(LocalServer.Request r) {
        String u = user(r);
        if (u.isEmpty()) return fail("A00001", "请先登录");
        JsonObject b = body(r);
        Map<String, Integer> cart = CARTS.computeIfAbsent(u, k -> new LinkedHashMap<>());
        String items = str(b, "items");
        if (!items.isEmpty()) {
            JsonParser.parseString(items).getAsJsonArray().forEach(e -> {
                JsonObject o = e.getAsJsonObject();
                cart.merge(str(o, "skuId"), str(o, "num").isEmpty() ? 1 : Integer.parseInt(str(o, "num")), Integer::sum);
            });
        }
        return ok(null);
    }
}
