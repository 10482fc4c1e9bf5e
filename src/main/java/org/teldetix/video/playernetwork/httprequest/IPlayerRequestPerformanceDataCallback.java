package org.teldetix.video.playernetwork.httprequest;

import java.util.HashMap;
import java.util.List;

/** Told the timings of a finished request (one map per attempt). */
public interface IPlayerRequestPerformanceDataCallback {
    void onRequestEnd(List<HashMap<String, Object>> data);
}
