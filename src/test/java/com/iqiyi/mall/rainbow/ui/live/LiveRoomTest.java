/*
 * Opens the app's live room against the local server under Robolectric and checks its tabs, player
 * title, room switching, stats and error mask. Each test starts from LiveRoomScreen.setUp, which
 * resets the SDK, player stub and request throttle. Each test ends with closeRooms, which logs out
 * and destroys every room opened, even one left half-way. Assertions read the room through
 * LiveRoomManager's singleton or through the visible texts collected from the view tree.
 */
package com.iqiyi.mall.rainbow.ui.live;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.shownTexts;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.texts;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.stats.StatsManager;
import com.velreren.zt.live.room.stats.StatsSink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The live room opens from its start: the room loads and shows its tabs with the chat tab; the anchor tab shows its title and host; a room the server does not know shows the error mask. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomTest {

    @Before
    public void setUp() throws Exception {
        // The reset must run before any room opens; otherwise a room from an earlier test's clock
        // would throttle this one's first request.
        LiveRoomScreen.setUp();
    }

    @After
    public void tearDown() {
        // The rooms are destroyed even after a failure, so a player left behind cannot call back
        // into a later test.
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void theRoomOpensWithItsTabsAndChat() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is captured from a throwaway launcher, proving start targets
        // RainbowLiveRoomActivity before the room is built from the same route.
        RainbowLiveRoomActivity.start(launcher, "402", "402", false);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RainbowLiveRoomActivity.class.getName(), intent.getComponent().getClassName());

        // open waits, for about 30 s at most, until the loading cover is no longer visible. The
        // next line pins that state to GONE.
        RainbowLiveRoomActivity room = LiveRoomScreen.open("402").get();
        assertEquals(View.GONE, room.findViewById(com.iqiyi.mall.rainbow.R.id.loading_container).getVisibility());
        // the tabs the server's tabControl lists, the chat tab (its default) showing its chat list and input
        List<String> shown = shownTexts(room);
        // Passing the text list as the message shows everything on screen when the tab names are
        // missing.
        assertTrue(shown.toString(), shown.contains("Chat") && shown.contains("Anchor"));
        androidx.viewpager.widget.ViewPager pager = room.findViewById(com.velreren.zt.live.room.R.id.tab_view_pager);
        assertEquals(0, pager.getCurrentItem());
        boolean chatTab = false;
        for (androidx.fragment.app.Fragment f : room.getSupportFragmentManager().getFragments()) {
            // The loop ORs over all fragments. The check passes only if a ChatFragment is resumed,
            // not merely created by the pager.
            chatTab |= f instanceof com.velreren.zt.live.room.liveroom.chat.ChatFragment && f.isResumed();
        }
        assertTrue(chatTab);
        assertEquals(View.VISIBLE, room.findViewById(com.velreren.zt.live.room.R.id.chat_list_view).getVisibility());

        // the anchor tab shows the room's title and its host
        pager.setCurrentItem(1);
        // Idling runs the pager's pending fragment work, so the anchor tab's view exists before
        // its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> anchorTab = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.velreren.zt.live.room.liveroom.tab.introduce.IntroduceFragment) {
                // texts skips hidden views and a null view, so a fragment without a view adds
                // nothing instead of throwing.
                anchorTab.addAll(texts(f.getView()));
            }
        }
        assertTrue(anchorTab.toString(), anchorTab.contains("Demo live 402") && anchorTab.contains("Demo Anchor"));

        // once the video plays, the player's top bar shows the room's title
        pager.setCurrentItem(0);
        // Two seconds of looper time let the player start and lay out its top bar.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        View controller = room.findViewById(com.velreren.zt.live.player.R.id.player_btn_container_top);
        // The walk climbs four parents from the top bar to an ancestor that also holds the title.
        // It depends on the player's layout depth.
        List<String> player = texts((View) controller.getParent().getParent().getParent().getParent());
        assertTrue(player.toString(), player.contains("Demo live 402"));
    }

    @Test
    public void aNewIntentSwitchesTheRoom() throws Exception {
        ActivityController<RainbowLiveRoomActivity> controller = LiveRoomScreen.open("403");
        // LiveRoomManager is a singleton, so it always describes the room currently loaded.
        assertEquals("Demo live 403", LiveRoomManager.getInstance().getProgramInfo().getProgramName());

        // newIntent sends the new room to the same activity instead of building a second one.
        controller.newIntent(LiveRoomScreen.startIntent("404"));
        // The null check keeps the condition from throwing while no program info is set.
        waitFor(() -> LiveRoomManager.getInstance().getProgramInfo() != null
                && "Demo live 404".equals(LiveRoomManager.getInstance().getProgramInfo().getProgramName()));

        assertEquals("404", LiveRoomManager.getInstance().getRoomCode());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        View top = controller.get().findViewById(com.velreren.zt.live.player.R.id.player_btn_container_top);
        List<String> player = texts((View) top.getParent().getParent().getParent().getParent());
        // Checking that the old title is gone proves the top bar was rebuilt, not merely added to.
        assertTrue(player.toString(), player.contains("Demo live 404") && !player.contains("Demo live 403"));
    }

    @Test
    public void theRoomsStatsReachTheSinkSet() throws Exception {
        List<String> types = new ArrayList<>();
        // Each send path records one type. The untagged path takes it from the "t" parameter.
        StatsManager.getInstance().setSink(new StatsSink() {
            public void sendUntagged(Map<String, String> params) { types.add(params.get("t")); }
            public void send(String type, Map<String, String> params) { types.add(type); }
            public void sendTagged(String type, Map<String, String> params) { types.add(type); }
        });
        try {
            LiveRoomScreen.open("402");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
            // Type "15" is the stat this test expects once the room has opened and played for two
            // seconds.
            assertTrue(types.toString(), types.contains("15"));
        } finally {
            // The sink is cleared even on failure, so later tests do not write into this list.
            StatsManager.getInstance().setSink(null);
        }
    }

    @Test
    public void aRoomTheServerDoesNotKnowShowsTheErrorMask() throws Exception {
        // the loading cover goes, the player shows the server's answer with a retry, and the room can be left
        RainbowLiveRoomActivity room = LiveRoomScreen.open("4040404").get();
        View error = room.findViewById(com.velreren.zt.live.player.R.id.tv_error);
        // The null check keeps a missing error view an assertion failure instead of a
        // NullPointerException.
        assertTrue(error != null && error.isShown());
        List<String> shown = shownTexts(room);
        assertTrue(shown.toString(), shown.contains("no such live studio") && shown.contains("click retry"));
        // Finishing shows that the room can still be left from the error state.
        room.finish();
        assertTrue(room.isFinishing());
    }

    @Test
    public void theRoomSaysItIsPlayingWhileItsVideoPlays() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("917").get();
        // waitFor does not fail on timeout, so the state is asserted again afterwards.
        waitFor(() -> room.getPlayerState() == com.velreren.zt.live.player.model.PlayerState.PLAYING);
        assertEquals(com.velreren.zt.live.player.model.PlayerState.PLAYING, room.getPlayerState());
        assertTrue(room.isPlaying());
    }
}
