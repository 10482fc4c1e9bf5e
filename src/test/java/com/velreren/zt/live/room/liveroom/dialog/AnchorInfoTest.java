/*
 * Opens a portrait full-screen room with LiveHandler.setPortraitFull and waits for the fans view
 * and the room's initial attach. It then taps the anchor's avatar and works with the
 * AnchorInfoDialog found by its fragment tag. Follow is pressed first as a guest, expecting one
 * login request, and again after logIn. The server's follower count is fetched before the tap and
 * compared after.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.find;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.texts;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.playctrl.buttons.FansInfoView;

import localserver.LiveHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** In a portrait full-screen room the anchor's avatar opens the anchor's card; following there counts on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.iqiyi.mall.rainbow.RouterOnlyApp.class)
public class AnchorInfoTest {

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    /**
     * Each call makes a fresh blocking request with track id "1", so a call before and one after
     * the follow give the change in count.
     */
    private static int followersOnServer(String roomId) {
        return ApiServiceFactory.create(LiveStudioApi.class).getLiveRoomInfo(roomId, "1").blockingFirst()
                .getAnchorInfo().getFollowerNum();
    }

    @Test
    public void theAvatarOpensTheAnchorCardWhoseFollowCounts() throws Exception {
        LiveHandler.setPortraitFull("440");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("440").get();
        // the room's own follow state comes from its first initialAttach, two seconds after the room loads
        waitFor(() -> find(room.getWindow().getDecorView(), FansInfoView.class) != null
                && LiveRoomManager.getInstance().hasInitialAttach());
        // Read after the initial attach, so the baseline is taken once the room has settled; 5
        // before would mean 6 expected at the end.
        int before = followersOnServer("440");

        find(room.getWindow().getDecorView(), FansInfoView.class).findViewById(R.id.img_avatar).performClick();
        waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("AnchorInfoDialogFragment") != null);
        // The tag must match the one the room shows the dialog under, or the lookup returns null
        // and the wait above times out.
        AnchorInfoDialog card = (AnchorInfoDialog) room.getSupportFragmentManager().findFragmentByTag("AnchorInfoDialogFragment");
        assertNotNull(card);
        List<String> shown = texts(card.getDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Demo Anchor"));

        // a guest is asked to log in; a signed-in user follows
        TextView follow = card.getDialog().findViewById(R.id.follow_btn);
        follow.performClick();
        // Exactly one login request shows the guest's press asked for login once instead of
        // following.
        assertEquals(1, LiveRoomScreen.loginRequests);
        LiveRoomScreen.logIn("90440", "viewer");
        follow.performClick();
        // The button text switches to the followed string once the follow succeeds, and only then
        // are the room state and server count checked.
        waitFor(() -> room.getString(R.string.zt_followed).equals(follow.getText().toString()));

        assertTrue(LiveRoomManager.getInstance().getAnchorInfo().isFollowed());
        assertEquals(before + 1, followersOnServer("440"));
    }
}
