/*
 * Builds the easter-egg activity through Robolectric with an ad id and a GIF address as intent
 * extras, then reads its window's system UI flags and status bar colour. The image helper is
 * initialised on the application before the activity is created and set up.
 */
package com.velreren.baselib.immersion;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.video.adview.activity.EasterEggGifActivity;
import com.iqiyi.video.adview.roll.RollAdTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The easter-egg page the player's twist ad opens draws its content under a transparent status bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RollAdTest.App.class)
public class ImmersionHelperTest {

    @Test
    public void easterEggPageDrawsUnderTransparentStatusBar() {
        FrescoUtil.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EasterEggGifActivity.class)
                .putExtra("adid", 41).putExtra("act_url", "http://127.0.0.1:18080/ad/egg.gif");
        Window window = Robolectric.buildActivity(EasterEggGifActivity.class, intent).setup().get().getWindow();

        // The decor view's system UI visibility is a bit mask, so each flag is isolated with a
        // bitwise and: the layout-fullscreen bit must be set and the light-status-bar bit must be
        // clear, so dark status icons are not requested.
        int ui = window.getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, ui & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        assertEquals(0, ui & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The transparent colour together with the layout-fullscreen bit is what lets the page's
        // content show through the status bar area.
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
    }
}
