/*
 * Stand-in for the app-wide fourtry calls the start and the main screen make: the cloud switches
 * fetched at start, the VIP level upgrade check, the new-user gift bag (pendant, coupon pack) and the
 * new-user coupon (granted once per user).
 * State lives in memory; the user is keyed on authcookie.
 */
package localserver;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class FourtryAppHandler {
    private static final String P = "/apis/fourtry/app/";
    /** The gift bag's coupon pack. */
    public static final String COUPON_PACK_ID = "9001";
    /** When the gift bag's offer ends (ms). */
    static final long GIFT_BAG_END = 1900000000000L;

    /** Section (ARTICLE, VIDEO, LIKE, COMMENT, USER) → inputBoxEnable "1"/"0"; a section not here is not sent. */
    public static final Map<String, String> INPUT_BOX = new LinkedHashMap<>();
    /** authcookie → VIP level the user has just reached ("1".."4"); none = no upgrade. */
    public static final Map<String, String> LEVEL_UPGRADE = new LinkedHashMap<>();
    /** authcookies of sessions the server has ended (signed out elsewhere): their calls answer A00001. */
    public static final Set<String> ENDED_SESSIONS = java.util.Collections.synchronizedSet(new HashSet<String>());
    /** authcookies of users who took the gift bag's coupon pack. */
    static final Set<String> GIFT_TAKEN = new HashSet<>();
    /** authcookies of users who were granted the new-user coupon. */
    static final Set<String> COUPON_GRANTED = new HashSet<>();

    private FourtryAppHandler() {
    }

    static void register(LocalServer s) {
        for (String k : new String[]{"ARTICLE", "VIDEO", "LIKE", "COMMENT", "USER"}) INPUT_BOX.put(k, "1");
        s.route(P + "cloudcontrol/v1/switches", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            synchronized (INPUT_BOX) {
                for (Map.Entry<String, String> e : INPUT_BOX.entrySet()) {
                    Map<String, String> sw = new LinkedHashMap<>();
                    sw.put("inputBoxEnable", e.getValue());
                    sw.put("contentDisplayEnable", "1");
                    d.put(e.getKey(), sw);
                }
            }
            return MallCommonHandler.ok(d);
        });
        s.route(P + "user/level/v1/upgrade", r -> {
            String user = signedIn(r);
            if (user == null) return MallCommonHandler.fail("A00001", "请先登录");
            Map<String, Object> d = new LinkedHashMap<>();
            String level = LEVEL_UPGRADE.remove(user);
            d.put("level", level == null ? "0" : level);
            d.put("target", h5Target(H5PageHandler.url("/fourtry/vip")));
            return MallCommonHandler.ok(d);
        });
        s.route(P + "v1/newcomer/pendant", r -> {
            String user = signedIn(r);
            if (user == null) return MallCommonHandler.fail("A00001", "请先登录");
            Map<String, Object> activity = new LinkedHashMap<>();
            activity.put("couponPackId", COUPON_PACK_ID);
            activity.put("id", "newcomer-1");
            activity.put("title", "新人礼包");
            activity.put("amount", "50");
            activity.put("target", h5Target(H5PageHandler.url("/fourtry/giftBag")));
            activity.put("startTime", "1700000000000");
            activity.put("endTime", String.valueOf(GIFT_BAG_END));
            Map<String, Object> d = new LinkedHashMap<>();
            synchronized (GIFT_TAKEN) {
                d.put("status", GIFT_TAKEN.contains(user) ? "2" : "1");
            }
            d.put("activity", activity);
            return MallCommonHandler.ok(d);
        });
        s.route(P + "user/rights/v1/new_user", r -> {
            String user = signedIn(r);
            if (user == null) return MallCommonHandler.fail("A00001", "请先登录");
            boolean granted;
            synchronized (COUPON_GRANTED) {
                granted = COUPON_GRANTED.add(user);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", "新人专享券");
            item.put("subTitle", "满99元可用");
            item.put("amount", "1000");
            item.put("status", granted ? "1" : "2");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("status", granted ? "1" : "0");
            d.put("type", "1");
            d.put("items", java.util.Collections.singletonList(item));
            return MallCommonHandler.ok(d);
        });
        s.route("/apis/app/coupon/pack/*", r -> {
            String user = signedIn(r);
            if (user == null) return MallCommonHandler.fail("A00001", "请先登录");
            if (!r.path.equals("/apis/app/coupon/pack/" + COUPON_PACK_ID + "/receive.action")) {
                return MallCommonHandler.fail("C00001", "券包不存在");
            }
            synchronized (GIFT_TAKEN) {
                if (!GIFT_TAKEN.add(user)) return MallCommonHandler.fail("C00002", "已领取");
            }
            return MallCommonHandler.ok(new LinkedHashMap<>());
        });
    }

    /** The signed-in user's authcookie; null when none or the session has ended. */
    private static String signedIn(LocalServer.Request r) {
        String user = MallCommonHandler.user(r);
        return user.isEmpty() || ENDED_SESSIONS.contains(user) ? null : user;
    }

    /** Whether the user took the gift bag's coupon pack. */
    public static boolean tookGiftBag(String authcookie) {
        synchronized (GIFT_TAKEN) {
            return GIFT_TAKEN.contains(authcookie);
        }
    }

    static Map<String, Object> h5Target(String url) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("url", url);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("bizId", "7");
        t.put("bizParams", p);
        return t;
    }
}
