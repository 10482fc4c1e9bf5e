package com.iqiyi.mall.rainbow.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.velreren.zt.live.base.LiveParams;
import com.velreren.zt.live.room.AccountHandler;
import com.velreren.zt.live.room.d_2;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The live room opens from its start: the room loads and shows its tabs with the chat tab; the anchor tab shows its title and host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // the system player plays any address here
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
        // the app's start initialises the image loader; this test runs the room in a bare application
        Fresco.initialize(RuntimeEnvironment.getApplication(), null, null, false);
        d_2.a(RuntimeEnvironment.getApplication(), new LiveParams.LiveParamsBuilder().build(),
                new AccountHandler() {
                    @Override
                    public void login(Context context) {
                    }
                }, null, null);
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> shownTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void theRoomOpensWithItsTabsAndChat() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        RainbowLiveRoomActivity.start(launcher, "402", "402", false);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RainbowLiveRoomActivity.class.getName(), intent.getComponent().getClassName());

        RainbowLiveRoomActivity room = Robolectric.buildActivity(RainbowLiveRoomActivity.class, intent).setup().get();
        View loading = room.findViewById(com.iqiyi.mall.rainbow.R.id.loading_container);
        for (int i = 0; i < 300 && loading.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, loading.getVisibility());
        // the tabs the server's tabControl lists, the chat tab (its default) showing its chat list and input
        List<String> shown = shownTexts(room);
        assertTrue(shown.toString(), shown.contains("Chat") && shown.contains("Anchor"));
        androidx.viewpager.widget.ViewPager pager = room.findViewById(com.velreren.zt.live.room.R.id.tab_view_pager);
        assertEquals(0, pager.getCurrentItem());
        boolean chatTab = false;
        for (androidx.fragment.app.Fragment f : room.getSupportFragmentManager().getFragments()) {
            chatTab |= f instanceof com.velreren.zt.live.room.liveroom.chat.ChatFragment && f.isResumed();
        }
        assertTrue(chatTab);
        assertEquals(View.VISIBLE, room.findViewById(com.velreren.zt.live.room.R.id.chat_list_view).getVisibility());

        // the anchor tab shows the room's title and its host
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> anchorTab = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.velreren.zt.live.room.liveroom.tab.introduce.IntroduceFragment) {
                texts(f.getView(), anchorTab);
            }
        }
        assertTrue(anchorTab.toString(), anchorTab.contains("Demo live 402") && anchorTab.contains("Demo Anchor"));

        // once the video plays, the player's top bar shows the room's title
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        View controller = room.findViewById(com.velreren.zt.live.player.R.id.player_btn_container_top);
        List<String> player = new ArrayList<>();
        texts((View) controller.getParent().getParent().getParent().getParent(), player);
        assertTrue(player.toString(), player.contains("Demo live 402"));
    }
}
