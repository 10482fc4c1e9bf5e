/*
 * Holds one process-wide StatsSink and forwards stats event maps to it: callers get the shared
 * instance, install a sink with setSink, then dispatch. Every dispatch method silently drops the
 * event while no sink is set. dispatchTagged and dispatchKeyed read the event type from the map's
 * "t" entry before choosing the sink method.
 */
package com.velreren.zt.live.room.stats;

import java.util.Map;

public class StatsManager {
    private StatsSink sink = null;

    /**
     * The holder class is initialized by the JVM only on the first call, so the instance is
     * created lazily and once.
     */
    public static StatsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 按参数中的 t 上报埋点事件
     *
     * @param params 上报参数键值对集合
     */
    public void dispatchTagged(Map<String, String> params) {
        if (!isReady()) return;
        String t = params.get("t");
        sink.sendTagged(t, params);
    }


    public void dispatchKeyed(Map<String, String> params) {
        if (!isReady()) return;
        String t = params.get("t");
        sink.send(t, params);
    }

    /**
     * 上报其他必要的消息
     *
     * @param params 上报参数键值对集合
     */
    public void dispatchRaw(Map<String, String> params) {
        if (!isReady()) return;
        sink.sendUntagged(params);
    }

    /**
     * 设置上报接口
     *
     * @param sink 上报接口
     */
    public void setSink(StatsSink sink) {
        this.sink = sink;
    }

    /**
     * 是否已设置上报接口
     *
     * @return true or false
     */
    public boolean isReady() {
        return sink != null;
    }

    private static class SingletonHolder {
        private static final StatsManager INSTANCE = new StatsManager();
    }
}
