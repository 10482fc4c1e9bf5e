/*
 * Checks that the app's start configures and starts the crash reporter, then sends a picture post
 * that the local server refuses. The test waits for the publish task to fail and expects exactly
 * one new report from that failure.
 */
package com.iqiyi.mall.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.beans.publish.UiMediaInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Crash reporting: the app's start hands the crash reporter its configuration (initXCrash), and a
 * business error (a post the server refuses) reaches it through reportBizErrorEx.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class CrashReportTest {

    @Test
    public void startConfiguresTheReporterAndARefusedPostIsReported() throws Exception {
        com.xcrash.crashreporter.CrashReporter reporter = com.xcrash.crashreporter.CrashReporter.getInstance();
        // ConsentedApp's start has already run the SDK set-up, so the reporter is started and its
        // configuration holds the app's version name and the device id.
        assertTrue(reporter.isStarted());
        assertEquals(AppUtils.getVersionName(RuntimeEnvironment.getApplication()), reporter.getConfig().get("i(String)"));
        assertEquals(DeviceUtil.getDeviceID(), reporter.getConfig().get("h(String)"));
        // Reports from the start may already be in the list, so the check counts only those added
        // after this point.
        int before = reporter.getReports().size();

        // A picture post whose picture is uploaded; the server refuses it (no one is signed in).
        UserInfoGetter.getInstance().clear();
        UiPublishTask task = new UiPublishTask();
        UiMediaInfo picture = new UiMediaInfo();
        picture.url = "http://127.0.0.1/p.jpg";
        task.files = new ArrayList<>();
        task.files.add(picture);
        task.title = "t";
        task.content = "c";
        task.start();
        // Polls up to 500 times at 20 ms, about 10 s, idling the main looper until the task
        // reaches FAIL.
        for (int i = 0; i < 500 && task.getStatus() != UiPublishTask.Status.FAIL; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(UiPublishTask.Status.FAIL, task.getStatus());

        List<Map<String, Object>> reports = reporter.getReports();
        assertEquals(before + 1, reports.size());
        // The newest report is last in the list, so it is the one from the refused post.
        Map<String, Object> report = reports.get(reports.size() - 1);
        assertEquals("fourtry", report.get("level"));
        assertEquals("publish", report.get("message"));
        assertEquals("publish_api_return_failed", ((Map<?, ?>) report.get("extra")).get("ex_publish"));
    }
}
