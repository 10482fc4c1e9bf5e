package com.velreren.zt.live.room.liveroom.danmaku;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.findText;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomManager;

import localserver.LiveHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** In landscape, viewers' chat messages fly over the room's picture as danmaku; in portrait they don't. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DanmakuTest {

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void chatMessagesCrossTheLandscapePicture() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("480").get();
        LiveVideoView player = room.findViewById(R.id.live_player);
        // the room's danmaku layer; what it puts over the picture is noted as each bullet starts
        java.lang.reflect.Field field = SimpleLiveRoomManager.class.getDeclaredField("danmakuController");
        field.setAccessible(true);
        IDanmakuController danmaku = (IDanmakuController) field.get(room.getRoomManager());
        final List<String> shown = new ArrayList<>();
        danmaku.setDanmakuListener(new IDanmakuController.DefaultDanmakuListener() {
            @Override
            public void onDanmakuAdded(BaseDanmaku bullet, MsgInfo msgInfo) {
                if (findText(player, bullet.text.toString()) != null) {
                    shown.add(bullet.text.toString());
                }
            }
        });

        // portrait: no bullets over the picture
        LiveHandler.postChat("480", 70480L, "viewer", "first words");
        waitFor(() -> findText(room.findViewById(R.id.chat_list_view), "first words") != null);
        assertTrue(shown.isEmpty());

        player.switchScreenMode(ScreenMode.LANDSCAPE);
        LiveHandler.postChat("480", 70480L, "viewer", "flying words");
        waitFor(() -> !shown.isEmpty());
        assertEquals("[flying words]", shown.toString());
    }
}
