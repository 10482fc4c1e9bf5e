/*
 * Stand-in for the H5 pages the app loads from its server (the home and search tabs, the cart and
 * order pages, the gift bag and VIP pages, the report pages, the agreement and privacy pages): plain
 * HTML with a title and the page's links in the app's imall://...?target= form; the order page makes the
 * order of the items it is given and carries its pay link.
 */
package localserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class H5PageHandler {
    /** Page path → {title, then link text / target JSON pairs}. */
    static final Map<String, String[]> PAGES = new LinkedHashMap<>();

    private H5PageHandler() {
    }

    /** An address on this server. */
    static String url(String path) {
        return System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + path;
    }

    /** A link in the app's form: imall://com.iqiyi.imall/fourtry?target=<url-encoded Target JSON>. */
    public static String link(String targetJson) {
        try {
            return "imall://com.iqiyi.imall/fourtry?target=" + URLEncoder.encode(targetJson, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(LocalServer s) {
        PAGES.put("/fourtry/index", new String[]{"首页",
                "搜索", "{\"bizId\":\"5\",\"bizParams\":{\"tabid\":\"1\"}}",
                "社区", "{\"bizId\":\"5\",\"bizParams\":{\"tabid\":\"2\"}}",
                "购物车", "{\"bizId\":\"9\",\"bizParams\":{\"pageName\":\"shoppingCart\"}}",
                "新人礼包", "{\"bizId\":\"7\",\"bizParams\":{\"url\":\"" + url("/fourtry/giftBag") + "\"}}"});
        PAGES.put("/fourtry/search", new String[]{"搜索",
                "首页", "{\"bizId\":\"5\",\"bizParams\":{\"tabid\":\"0\"}}",
                "我的收藏", "{\"bizId\":\"1004\",\"bizParams\":{\"needLogin\":\"1\"}}"});
        PAGES.put("/fourtry/shoppingCart", new String[]{"购物车",
                "合并本地购物车", "{\"bizId\":\"10015\",\"bizParams\":{}}"});
        PAGES.put("/fourtry/giftBag", new String[]{"新人礼包",
                "去逛逛", "{\"bizId\":\"5\",\"bizParams\":{\"tabid\":\"0\"}}"});
        PAGES.put("/fourtry/vip", new String[]{"会员权益"});
        PAGES.put("/fourtry/customerService", new String[]{"在线客服"});
        PAGES.put("/fourtry/feedback", new String[]{"意见反馈"});
        PAGES.put("/fourtry/creator", new String[]{"成为创作者"});
        PAGES.put("/fourtry/tipOffs", new String[]{"举报"});
        PAGES.put("/fourtry/tipOffsCenter", new String[]{"举报中心"});
        PAGES.put("/fourtry/serviceRule", new String[]{"服务规则"});
        PAGES.put("/common/loginProtocol.html", new String[]{"服务协议"});
        PAGES.put("/common/privateh5.html", new String[]{"隐私政策"});
        PAGES.put("/privateh5/sdklist.html", new String[]{"第三方共享及SDK清单"});
        for (String path : PAGES.keySet()) s.route(path, r -> page(PAGES.get(r.path)));
        s.route("/fourtry/orderSubmit", H5PageHandler::orderSubmit);
    }

    /** Orders the order page made: order id → its items as the page was given them ("sku:count,..."). */
    static final Map<String, String> ORDERS = new LinkedHashMap<>();

    /**
     * The order page for the items it is given (sku "product-colour":count): a new order of them, each item's
     * product, count and price, and the order's pay link (target 10004, the order's id), when any item is sold here.
     */
    private static synchronized String orderSubmit(LocalServer.Request r) {
        String items = r.param("items") == null ? "" : r.param("items");
        StringBuilder lines = new StringBuilder();
        long total = 0;
        for (String item : items.split(",")) {
            String[] kv = item.split(":");
            String product = kv[0].split("-")[0];
            String title = ZhanyanHandler.PRODUCTS.get(product);
            if (title == null || kv.length < 2) continue;
            long price = Long.parseLong((String) ZhanyanHandler.product(product, title).get("price")) * Integer.parseInt(kv[1]);
            total += price;
            lines.append("<p>").append(title).append(" ×").append(kv[1]).append(" ¥").append(price / 100.0).append("</p>");
        }
        if (total == 0) return page(new String[]{"确认订单"});
        String orderId = "O-" + (7001 + ORDERS.size());
        ORDERS.put(orderId, items);
        return page(new String[]{"确认订单", "支付 ¥" + total / 100.0,
                "{\"bizId\":\"10004\",\"bizParams\":{\"orderId\":\"" + orderId + "\",\"partner\":\"zhanyan\"}}"})
                .replace("</h1>", "</h1>" + lines);
    }

    private static String page(String[] p) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(p[0]).append("</title></head><body><h1>").append(p[0]).append("</h1>");
        for (int i = 1; i + 1 < p.length; i += 2) {
            b.append("<p><a href=\"").append(link(p[i + 1]).replace("&", "&amp;")).append("\">").append(p[i]).append("</a></p>");
        }
        return b.append("</body></html>").toString();
    }
}
