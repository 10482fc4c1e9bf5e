package org.velreren.net.performance;

import java.util.HashMap;
import java.util.List;

/**
 * Gets the timings of a finished request, one map per attempt.
 */
public interface PerformanceDataListener {
    void onRequestEnd(List<HashMap<String, Object>> list);
}
