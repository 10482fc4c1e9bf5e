/*
 * Checks that the About screen's version row marks an update when the local update server reports
 * a newer version. The test sets the handler's latest version to 2.1.0, and tearDown sets it back
 * to 2.0.7, so the value set here does not carry into other tests.
 */
package com.iqiyi.mall.rainbow.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;

import localserver.LocalServer;
import localserver.UpdateHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** About: the version row marks a newer version the update server offers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class AboutUsTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
    }

    @After
    public void tearDown() {
        UpdateHandler.latestVersion = "2.0.7";
    }

    @Test
    public void versionRowMarksNewerVersion() throws Exception {
        UpdateHandler.latestVersion = "2.1.0";
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        View row = activity.findViewById(R.id.mVersionUpdateItem);
        TextView highlight = row.findViewById(R.id.tv_highlight_text);
        // The update answer arrives in the background. The loop waits up to about four seconds,
        // 200 rounds of 20 ms, idling the main looper so the answer reaches the views.
        for (int i = 0; i < 200 && highlight.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, highlight.getVisibility());
        assertEquals("有新版本", highlight.getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.star_after_title).getVisibility());
    }
}
