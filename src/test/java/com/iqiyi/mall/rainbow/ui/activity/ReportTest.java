/*
 * Opens the report page for a post, waits for its six categories to arrive from the local server,
 * picks the fourth and submits it. Submit stays disabled until a category is picked. After
 * submitting, the page finishes and the report handler holds one report with the user's cookie and
 * the post's id, type and category.
 */
package com.iqiyi.mall.rainbow.ui.activity;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;

import localserver.LocalServer;
import localserver.ReportHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** Report: the categories come from the server; the chosen one is sent with the reported post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class ReportTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // Cleared before each run so the single report counted at the end comes from this test
        // alone.
        ReportHandler.reset();
        // This cookie is expected back as the report's "user" field, which ties the request to the
        // signed-in user.
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-report");
    }


    @Test
    public void chosenCategoryIsReportedForThePost() throws Exception {
        // The bundle ActivityNavigator.openReport hands on for a post.
        Bundle param = new Bundle();
        param.putString(ReportActivity.KEY_ID, "c42");
        param.putString(ReportActivity.KEY_TYPE, "1");
        // The page reads its id and type from the bundle under the "param" extra, not from
        // top-level extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("param", param);
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.mRV);
        // The categories load asynchronously, so the count is polled until all six rows are in the
        // adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        assertEquals(6, list.getAdapter().getItemCount());
        TextView submit = activity.findViewById(R.id.mSubmitTv);
        assertFalse(submit.isEnabled());

        // Without an explicit measure and layout, the RecyclerView creates no child views under
        // Robolectric, and getChildAt(3) would have nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Index 3 is the fourth row, which the server's data labels as spam adverts.
        TextView spam = list.getChildAt(3).findViewById(R.id.tv_report_type);
        assertEquals("垃圾广告", spam.getText().toString());
        spam.performClick();
        assertTrue(submit.isEnabled());

        submit.performClick();
        // Submitting posts to the server off the main thread, so the test waits for the page to
        // close itself.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        List<Map<String, String>> reports = ReportHandler.reports();
        assertEquals(1, reports.size());
        assertEquals("cookie-report", reports.get(0).get("user"));
        assertEquals("c42", reports.get(0).get("id"));
        assertEquals("1", reports.get(0).get("type"));
        // The fourth row (index 3) goes out as category "4".
        assertEquals("4", reports.get(0).get("category"));
    }
}
