/*
 * Stand-in for the ticket cloud's preview tips (/preview/tips?aid=...): the tips a video tried with
 * cloud tickets shows, first while the trial is counted ("1") and then ("2"), each with its login
 * link (urlType 3), since a ticket is used by a logged-in viewer.
 */
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TicketCloudHandler {
    private TicketCloudHandler() {
    }

    static void register(LocalServer s) {
        s.route("/preview/tips", TicketCloudHandler::tips);
    }

    static Object tips(LocalServer.Request r) {
        String aid = r.param("aid");
        if (aid == null || aid.isEmpty()) {
            return MallCommonHandler.fail("A00001", "aid missing");
        }
        List<Map<String, Object>> tips = new ArrayList<>();
        tips.add(tip("1", "Program " + aid + " can be watched with a cloud ticket: log in to use one"));
        tips.add(tip("2", "Keep watching program " + aid + " with a cloud ticket: log in to use one"));
        return Collections.singletonMap("tipDataList", tips);
    }

    private static Map<String, Object> tip(String mark, String content) {
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("clickText", "log in");
        link.put("isClick", "0");
        link.put("urlType", "3");
        link.put("styleColor", "#FF6600");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("contentMark", mark);
        m.put("tipsContent", content);
        m.put("expandDataList", Collections.singletonList(link));
        return m;
    }
}
