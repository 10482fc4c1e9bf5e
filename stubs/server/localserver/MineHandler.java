/*
 * Stand-in for the "mine" and profile APIs (/apis/fourtry/app/user/..., school search, new-user
 * coupon status): the signed-in user's page, profile read/update and the products recommended there.
 */
package localserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static localserver.CommunityStore.body;
import static localserver.CommunityStore.notLoggedIn;
import static localserver.CommunityStore.num;
import static localserver.CommunityStore.ok;
import static localserver.CommunityStore.str;

final class MineHandler {
    private static final String P = "/apis/fourtry/app/";
    private static final String[] SCHOOLS = {"North University", "North Normal College", "South University", "East Art Academy"};

    private MineHandler() {
    }

    static void register(LocalServer s) {
        s.route(P + "user/v1/mine", MineHandler::mine);
        s.route(P + "user/v1/my_user_info", MineHandler::profile);
        s.route(P + "user/v1/update_my_profile", MineHandler::updateProfile);
        s.route(P + "user/v1/get_recommend_product", MineHandler::recommendProducts);
        // A signed-in user who has not taken the new-user gift bag sees how long its offer still runs (seconds).
        s.route(P + "v1/newcomer/coupon/status", r -> {
            String cookie = MallCommonHandler.user(r);
            boolean offered = !cookie.isEmpty() && !FourtryAppHandler.tookGiftBag(cookie);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("status", offered ? "1" : "0");
            d.put("leftTime", offered ? String.valueOf((FourtryAppHandler.GIFT_BAG_END - System.currentTimeMillis()) / 1000) : "");
            return ok(d);
        });
        s.route("/apis/zhanyan/app/school/search.action", MineHandler::schools);
    }

    private static CommunityStore store() {
        return CommunityStore.get();
    }

    private static Map<String, Object> counted(String n, Map<String, Object> target) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("num", n);
        m.put("target", target);
        return m;
    }

    private static Map<String, Object> flutter(String page) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("pageName", page);
        return CommunityStore.target("9", p);
    }

    /** A row of the mine page that opens one of the server's H5 pages. */
    private static Map<String, Object> entry(String desc, String page) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("desc", desc);
        m.put("target", FourtryAppHandler.h5Target(H5PageHandler.url(page)));
        return m;
    }

    private static Object mine(LocalServer.Request r) {
        String me = store().uid(r);
        // Signed out, the page shows its rows with nobody's counts; the app puts its login row in the user card's place.
        Map<String, Object> d = new LinkedHashMap<>();
        synchronized (store()) {
            CommunityStore.User u = me == null ? new CommunityStore.User() : store().user(me);
            int fans = 0;
            for (CommunityStore.User o : store().users.values()) if (o.following.contains(me)) fans++;
            int unread = 0;
            for (CommunityStore.Message m : store().messages.getOrDefault(me, new ArrayList<>())) if (!m.read) unread++;
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("icon", u.icon);
            info.put("nickname", u.nickname);
            info.put("fansNum", String.valueOf(fans));
            info.put("followNum", String.valueOf(u.following.size()));
            info.put("likeNum", String.valueOf(CommunityHandler.likesReceived(me)));
            info.put("signature", u.signature);
            info.put("role", u.role);
            info.put("uid", u.uid);
            info.put("auditStatus", "1");
            if (me != null) d.put("myInfo", info);
            d.put("myFans", counted(String.valueOf(fans), CommunityStore.userTarget(me)));
            d.put("myFollow", counted(String.valueOf(u.following.size()), flutter("followList")));
            Map<String, Object> like = new LinkedHashMap<>();
            like.put("num", String.valueOf(CommunityHandler.likesReceived(me)));
            d.put("myLike", like);
            Map<String, Object> favor = new LinkedHashMap<>();
            favor.put("num", String.valueOf(u.favouriteContents.size()));
            favor.put("contentNum", String.valueOf(u.favouriteContents.size()));
            favor.put("productNum", "0");
            Map<String, Object> favorParams = new LinkedHashMap<>();
            favorParams.put("collectionType", "1");
            favor.put("target", CommunityStore.target("1004", favorParams));
            d.put("myFavor", favor);
            d.put("myCoupon", counted("0", flutter("couponList")));
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("state", unread > 0 ? "1" : "0");
            d.put("myMessage", msg);
            Map<String, Object> pkg = new LinkedHashMap<>();
            pkg.put("packageStatusList", new ArrayList<>());
            pkg.put("target", flutter("orderList"));
            d.put("myPackage", pkg);
            Map<String, Object> vip = new LinkedHashMap<>();
            vip.put("level", "0");
            vip.put("score", "0");
            vip.put("scoreLimit", "100");
            vip.put("target", FourtryAppHandler.h5Target(H5PageHandler.url("/fourtry/vip")));
            d.put("myVipInfo", vip);
            d.put("cs", entry("在线客服", "/fourtry/customerService"));
            d.put("applyCreater", entry("成为创作者", "/fourtry/creator"));
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("url", H5PageHandler.url("/fourtry/feedback"));
            d.put("feedback", feedback);
        }
        return ok(d);
    }

    private static Map<String, Object> userInfo(CommunityStore.User u) {
        int fans = 0;
        for (CommunityStore.User o : store().users.values()) if (o.following.contains(u.uid)) fans++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("nickname", u.nickname);
        m.put("role", u.role);
        m.put("gender", u.gender);
        m.put("signature", u.signature);
        m.put("province", u.province);
        m.put("provinceId", u.provinceId);
        m.put("city", u.city);
        m.put("cityId", u.cityId);
        m.put("birthday", u.birthday);
        m.put("icon", u.icon);
        m.put("followedBy", fans);
        m.put("following", u.following.size());
        m.put("schoolId", u.schoolId);
        m.put("schoolName", u.schoolName);
        m.put("enrollmentYear", u.enrollmentYear);
        return m;
    }

    private static Object profile(LocalServer.Request r) {
        String me = store().uid(r);
        if (me == null) return notLoggedIn();
        Map<String, Object> d = new LinkedHashMap<>();
        synchronized (store()) {
            d.put("myInfo", userInfo(store().user(me)));
        }
        return ok(d);
    }

    /** Applies the fields the request carries (Gson leaves unset ones out). */
    private static Object updateProfile(LocalServer.Request r) {
        String me = store().uid(r);
        if (me == null) return notLoggedIn();
        JsonObject b = body(r);
        synchronized (store()) {
            CommunityStore.User u = store().user(me);
            String nick = str(b, "nickname");
            if (nick != null && nick.trim().isEmpty()) return CommunityStore.fail("A00002", "nickname is empty");
            if (nick != null) u.nickname = nick;
            if (str(b, "signature") != null) u.signature = str(b, "signature");
            if (str(b, "gender") != null) u.gender = str(b, "gender");
            if (str(b, "birthday") != null) u.birthday = str(b, "birthday");
            if (str(b, "province") != null) u.province = str(b, "province");
            if (str(b, "provinceId") != null) u.provinceId = str(b, "provinceId");
            if (str(b, "city") != null) u.city = str(b, "city");
            if (str(b, "cityId") != null) u.cityId = str(b, "cityId");
            if (str(b, "icon") != null) u.icon = str(b, "icon");
            if (str(b, "schoolName") != null) u.schoolName = str(b, "schoolName");
            if (str(b, "schoolId") != null) u.schoolId = Long.parseLong(str(b, "schoolId"));
            if (str(b, "enrollmentYear") != null) u.enrollmentYear = str(b, "enrollmentYear");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("myInfo", userInfo(u));
            return ok(d);
        }
    }

    private static Object schools(LocalServer.Request r) {
        String name = str(body(r), "name");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < SCHOOLS.length; i++) {
            if (name == null || SCHOOLS[i].toLowerCase().contains(name.toLowerCase())) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", String.valueOf(i + 1));
                m.put("name", SCHOOLS[i]);
                list.add(m);
            }
        }
        return ok(list);
    }

    private static Object recommendProducts(LocalServer.Request r) {
        JsonObject b = body(r);
        int page = Math.max(1, num(b, "pageNo", 1));
        int size = num(b, "pageSize", 20);
        int all = 6;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(page * size, all); i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", "product " + (i + 1));
            m.put("price", String.valueOf(99 + i));
            m.put("originPrice", String.valueOf(129 + i));
            m.put("stockQuantity", "10");
            m.put("thumbnail_url", "");
            m.put("item_id_str", "p" + (i + 1));
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("url", System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/fourtry/product?id=p" + (i + 1));
            m.put("target", CommunityStore.target("7", p));
            list.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("productList", list);
        d.put("allCount", String.valueOf(all));
        return ok(d);
    }
}
