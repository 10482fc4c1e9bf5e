/*
 * Counts the events the local pingback server received on /qy_statistics/events. One event is sent
 * before QyStatistics.init and two after, and the test waits for exactly two new ones. delivered()
 * reparses every received request on each call, unpacking the JSON array in its msg parameter.
 * Counts are therefore taken relative to the number seen at the start. After delivery, the test
 * waits for EventTable to become empty.
 */
package com.iqiyi.qystatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iqiyi.qystatistics.database.EventTable;

import localserver.LocalServer;
import localserver.PingbackHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Events are queued in SQLite and delivered to the statistics collector; before init they are dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QyStatisticsTest {
    /**
     * Each call rebuilds the whole list from all requests received so far; requests on other paths
     * are skipped.
     */
    private static List<JSONObject> delivered() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (Map<String, String> p : PingbackHandler.received()) {
            if ("/qy_statistics/events".equals(p.get("_path"))) {
                JSONArray batch = new JSONArray(p.get("msg"));
                for (int i = 0; i < batch.length(); i++) events.add(batch.getJSONObject(i));
            }
        }
        return events;
    }

    @Test
    public void eventsAreQueuedAndDelivered() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        // Baseline count, since events from earlier tests in the same run may already be there.
        int before = delivered().size();

        // Sent before init, this event must not arrive; the later check for exactly two new events
        // shows it was dropped.
        QyStatistics.sendEvent(app, "dropped", null, null, null, null, null);
        QyStatistics.init(app);
        QyStatistics.sendEvent(app, "page", "show", "home", null, "a", "b");
        // A timed event of 1500 ms, expected as value on the second delivered event.
        QyStatistics.sendTimedEvent(app, "page", "stay", "home", "", 1500L, null, null);

        // Waits up to 10 seconds for two new events, polling every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (delivered().size() < before + 2 && System.currentTimeMillis() < end) Thread.sleep(20);
        // If the pre-init event had been kept, three events would be here and the size check below
        // would fail.
        List<JSONObject> events = delivered().subList(before, delivered().size());
        assertEquals(2, events.size());
        assertEquals("show", events.get(0).getString("e2"));
        // e2 carries the second string after the context, so e4 carries the fourth, passed as null
        // and delivered as an empty string.
        assertEquals("", events.get(0).getString("e4"));
        assertEquals(1500L, events.get(1).getLong("value"));
        // Device and session ids must match what QyContext and QyStatistics report locally.
        assertEquals(QyContext.getQiyiId(app), events.get(0).getString("did"));
        assertEquals(events.get(0).getString("sid"), QyStatistics.getSessionId(app));
        // Delivered rows leave the queue.
        end = System.currentTimeMillis() + 5000;
        while (!EventTable.INSTANCE.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(EventTable.INSTANCE.isEmpty());
    }
}
