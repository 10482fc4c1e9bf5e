/*
 * Checks VideoHandleDialog's percent label and its delayed completion. The test shows the dialog
 * on a kept activity and sets progress to 40 and then 100. It then advances the paused main looper
 * clock in two steps that bracket the completion delay.
 */
package com.iqiyi.mall.rainbow.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.TestWaits;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The video handling dialog shows the percent done and, half a second after 100%, runs its completion. */
@RunWith(RobolectricTestRunner.class)
public class VideoHandleDialogTest {
    @After
    public void tearDown() throws InterruptedException {
        TestWaits.settle();
    }

    @Test
    public void progressIsShownAndFullProgressCompletes() {
        FragmentActivity host = TestWaits.kept(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        // The completion is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        // Dismissing here lets isShowing reveal when the completion ran.
        VideoHandleDialog dialog = new VideoHandleDialog(host, d -> {
            d.dismiss();
            return kotlin.Unit.INSTANCE;
        });
        dialog.show();
        dialog.setProgress(40);
        assertEquals("40%", ((TextView) dialog.findViewById(R.id.tv_percent)).getText().toString());

        dialog.setProgress(100);
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_percent)).getText().toString());
        // At 400 ms the dialog still shows. Another 200 ms reaches 600 ms, past the 500 ms delay,
        // so by then the completion has run and dismissed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
    }
}
