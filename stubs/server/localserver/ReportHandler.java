/*
 * Stand-in for the report API (/apis/zhanyan/app/report/...): the report categories, and reports
 * of a post or comment by the signed-in user (keyed on authcookie). State lives in memory.
 */
package localserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReportHandler {
    private static final String PREFIX = "/apis/zhanyan/app/report/";
    static final String[][] CATEGORIES = {
            {"1", "色情低俗"}, {"2", "政治敏感"}, {"3", "违法犯罪"}, {"4", "垃圾广告"}, {"5", "侵犯权益"}, {"6", "其他"}};
    /** Reports received, in order: user, id, type, category. */
    static final List<Map<String, String>> REPORTS = new ArrayList<>();

    private ReportHandler() {
    }

    static void register(LocalServer s) {
        s.route(PREFIX + "getCategory.action", r -> categories());
        s.route(PREFIX + "submit.action", ReportHandler::submit);
    }

    public static synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(REPORTS);
    }

    public static synchronized void reset() {
        REPORTS.clear();
    }

    private static Object categories() {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] c : CATEGORIES) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", c[0]);
            m.put("content", c[1]);
            list.add(m);
        }
        return MallCommonHandler.ok(list);
    }

    private static synchronized Object submit(LocalServer.Request r) {
        String user = MallCommonHandler.user(r);
        if (user.isEmpty()) {
            return MallCommonHandler.fail("A00001", "请先登录");
        }
        JsonObject b = MallCommonHandler.body(r);
        String id = MallCommonHandler.str(b, "id");
        String category = MallCommonHandler.str(b, "category");
        boolean known = false;
        for (String[] c : CATEGORIES) known |= c[0].equals(category);
        if (id.isEmpty() || !known) {
            return MallCommonHandler.fail("A00002", "参数错误");
        }
        Map<String, String> report = new LinkedHashMap<>();
        report.put("user", user);
        report.put("id", id);
        report.put("type", MallCommonHandler.str(b, "type"));
        report.put("category", category);
        REPORTS.add(report);
        return MallCommonHandler.ok(true);
    }
}
