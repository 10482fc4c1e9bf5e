/*
 * Base for player-core events sent as QoS pingbacks; send builds the parameter map, and subclasses
 * supply the event type and optional extra values.
 */
package org.velreren.android.coreplayer.bigcore.event;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.cloud.PingbackFactory;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

/**
 * 大内核事件上报
 */

public abstract class BigCoreEvent {

    public void send() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("biztype", String.valueOf(112));
        paramMap.put("key1", getEventType());
        // key2 and key3 are left out when their hook returns null or empty, so the default hooks
        // send only biztype and key1.
        String param2 = getParam2();
        if (!TextUtils.isEmpty(param2)) {
            paramMap.put("key2", param2);
        }
        String param3 = getParam3();
        if (!TextUtils.isEmpty(param3)) {
            paramMap.put("key3", param3);
        }
        if (PlayerLog.isLogEnabled()) {
            // Debug output only: entries joined as key=value in HashMap order, with a trailing
            // comma.
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append(",");
            }
            PlayerLog.debug("BigCoreEvent", " paramMap = ", sb.toString());
        }
        PingbackFactory.createQosPingback("plycomm", paramMap, 10L)
                .send();
    }

    protected abstract String getEventType();

    protected String getParam2() {
        return "";
    }

    protected String getParam3() {
        return "";
    }
}
