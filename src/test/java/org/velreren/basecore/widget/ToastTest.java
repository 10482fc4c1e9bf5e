/*
 * Calls the player widget adapter's two toast methods, one with a string resource and one with
 * plain text. Each result is read back through Robolectric's latest-toast shadow.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.teldetix.video.adapter.sdk.PlayerWidgetAdapter;

/** The player's toasts through the base toast helper: a resource id shows its text, no gravity means centred. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastTest {
    @Test
    public void playerToastShowsTextWhereAsked() {
        Application app = RuntimeEnvironment.getApplication();
        PlayerWidgetAdapter player = new PlayerWidgetAdapter();

        // Gravity is passed as 0, and the 40 comes back as the toast's y offset.
        player.defaultToast(app, android.R.string.ok, 0, 0, 40, Toast.LENGTH_SHORT);
        assertEquals(app.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertEquals(40, ShadowToast.getLatestToast().getYOffset());

        // An explicit gravity is kept as given, and the long duration is passed through unchanged.
        player.defaultToast(app, "Buffering", Gravity.BOTTOM, 0, 0, Toast.LENGTH_LONG);
        assertEquals("Buffering", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.BOTTOM, ShadowToast.getLatestToast().getGravity());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
