/*
 * Stand-in for the content cashier's buy-info service (/services/contentBuy.action?aid=...): how a
 * paid program is bought. Nothing is ever paid here, so every program is answered as not bought,
 * with its viewing tip, the login entry and the purchase choices the pay mask shows.
 */
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ContentBuyHandler {
    private ContentBuyHandler() {
    }

    static void register(LocalServer s) {
        s.route("/services/contentBuy.action", ContentBuyHandler::contentBuy);
    }

    static Object contentBuy(LocalServer.Request r) {
        String aid = r.param("aid");
        if (aid == null || aid.isEmpty()) {
            return MallCommonHandler.fail("A00001", "aid missing");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("headViewingTip", "Program " + aid + " is for paying viewers");
        data.put("headAssetTip", "Not bought yet");
        data.put("loginTip", "Bought it already? Log in");
        List<Map<String, Object>> purchases = new ArrayList<>();
        purchases.add(purchase("Buy this program", null));
        purchases.add(purchase("Join VIP", "VIP watches free"));
        data.put("purchaseData", purchases);
        return MallCommonHandler.ok(data);
    }

    private static Map<String, Object> purchase(String text, String bubble) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("buttonText", text);
        if (bubble != null) {
            m.put("buttonBubble", bubble);
        }
        return m;
    }
}
