/*
 * Opens room 441 through LiveRoomScreen, taps its "more" button and then the menu's report item,
 * and checks that a SimpleReportActivity intent was started. The test builds that activity itself
 * from the intent, picks the fraud reason, types a description and sends it. LiveHandler's record
 * of reports must gain one entry carrying the anchor, room, type and words. The page must then
 * finish and show the server's thanks as a toast.
 */
package com.velreren.zt.live.room.liveroom;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.findText;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.room.R;

import localserver.LiveHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** The room's "more" menu opens the report page; a report with its type and words reaches the server, and the page closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.iqiyi.mall.rainbow.RouterOnlyApp.class, shadows = com.iqiyi.mall.rainbow.NullTextToast.class)
public class ReportTest {

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void aReportFromTheMoreMenuReachesTheServer() throws Exception {
        LiveHandler.setPortraitFull("441");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("441").get();
        waitFor(() -> room.findViewById(com.iqiyi.mall.rainbow.R.id.rainbow_live_more) != null);

        room.findViewById(com.iqiyi.mall.rainbow.R.id.rainbow_live_more).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        // The menu opens as a Dialog, and its report item is tapped inside that dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.iqiyi.mall.rainbow.R.id.rainbow_live_more_report).performClick();
        // Robolectric records the started intent without launching the activity, so the test
        // builds the page from it below.
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(SimpleReportActivity.class.getName(), intent.getComponent().getClassName());

        org.robolectric.android.controller.ActivityController<SimpleReportActivity> page =
                Robolectric.buildActivity(SimpleReportActivity.class, intent).setup();
        SimpleReportActivity report = page.get();
        waitFor(() -> findText(report.getWindow().getDecorView(), "Fraud or false selling") != null);
        // The report count before sending is kept so the check does not depend on reports already
        // held. The reason is then chosen by clicking the parent of its text, which is the row
        // itself.
        int before = LiveHandler.reports().size();
        ((android.view.View) findText(report.getWindow().getDecorView(), "Fraud or false selling").getParent()).performClick();
        ((EditText) report.findViewById(R.id.desc_edittext)).setText("sells fakes");
        report.findViewById(R.id.btn_send).performClick();
        waitFor(() -> LiveHandler.reports().size() > before);

        List<Map<String, String>> reports = LiveHandler.reports();
        assertEquals(before + 1, reports.size());
        // The newest entry is the one this test sent. Type "2" is what the fraud reason is
        // expected to send, and "8001" is the anchor expected for room 441.
        Map<String, String> sent = reports.get(reports.size() - 1);
        assertEquals("8001", sent.get("anchorId"));
        assertEquals("441", sent.get("liveStudioId"));
        assertEquals("2", sent.get("type"));
        assertEquals("sells fakes", sent.get("desc"));
        // the server took it: its thanks show and the page closes
        waitFor(report::isFinishing);
        assertTrue(report.isFinishing());
        assertEquals("Thanks, we will look into it", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The page is torn down here, because it was built outside the rooms that closeRooms
        // handles.
        page.pause().stop().destroy();
    }
}
