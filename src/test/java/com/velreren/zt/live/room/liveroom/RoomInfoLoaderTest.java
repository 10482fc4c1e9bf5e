/*
 * Drives RoomInfoLoader against the local server through a listener, checks the room info it
 * loads, then follows the anchor and checks the follower count. The count is checked in
 * LiveRoomManager's stored info and again after a fresh load. The fields loaded and error are
 * written by the listener and polled by enterRoom. A second load in the same test must therefore
 * reset loaded to null first, or the wait ends at once on the old value.
 */
package com.velreren.zt.live.room.liveroom;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.velreren.zt.live.base.LiveParams;
import com.velreren.zt.live.room.AccountHandler;
import com.velreren.zt.live.room.LiveRoomSdk;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.VersionInfo;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** Entering a live room loads its info from the live server; following the anchor counts there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomInfoLoaderTest {

    /**
     * Set by the listener's onRoomInfo, and null until a load succeeds; the second enterRoom in
     * the test relies on it having been cleared.
     */
    private LiveRoomInfo loaded;
    /**
     * Set by onError to the loader's message; a non-null value ends enterRoom's wait just as a
     * loaded room does.
     */
    private String error;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // The AccountHandler's login does nothing, so no login screen is shown during these tests;
        // app key "20001" and version "2_1" go into the SDK's parameters.
        LiveRoomSdk.init(RuntimeEnvironment.getApplication(),
                new LiveParams.LiveParamsBuilder().setAppKey("20001").setVersion("2_1").build(),
                new AccountHandler() {
                    @Override
                    public void login(Context context) {
                    }
                }, null, null);
    }


    /**
     * Sets the room id and code in LiveRoomManager before loading, then blocks until the listener
     * reports success or an error, and finally releases the loader.
     */
    private void enterRoom(long liveId, String roomId, String trackId) throws InterruptedException {
        LiveRoomManager.getInstance().setRoomId(liveId);
        LiveRoomManager.getInstance().setRoomCode(roomId);
        RoomInfoLoader loader = new RoomInfoLoader(RuntimeEnvironment.getApplication(), new LiveRoomListener() {
            @Override
            public void onRoomInfo(LiveRoomInfo liveRoomInfo, boolean fromCache) {
                loaded = liveRoomInfo;
                // Storing the info in LiveRoomManager makes it what getLiveRoomInfo returns, which
                // the test compares with loaded and later watches for the follow state.
                LiveRoomManager.getInstance().updateRoomInfo(liveId, liveRoomInfo);
            }

            @Override
            public void onError(String msg) {
                error = msg;
            }

            @Override
            public boolean onVersionUpdate(VersionInfo versionInfo) {
                return false;
            }
        });
        loader.loadRoomInfo(roomId, trackId);
        // Ends on either outcome, so a server error fails at assertNull below rather than waiting
        // on a room that never arrives.
        waitFor(() -> loaded != null || error != null);
        loader.release();
    }

    @Test
    public void roomInfoComesFromTheLiveServerAndFollowingTheAnchorCounts() throws Exception {
        enterRoom(301L, "301", "55");

        assertNull(error);
        assertNotNull(loaded);
        assertEquals("Demo live 301", loaded.getProgramInfo().getProgramName());
        assertEquals(55L, loaded.getProgramInfo().getLiveTrackId());
        assertTrue(loaded.getChatInfo().getChatId() > 0);
        // Confirms the listener's update reached the manager, so the follow check below reads the
        // same room.
        assertEquals(loaded, LiveRoomManager.getInstance().getLiveRoomInfo());
        int before = loaded.getAnchorInfo().getFollowerNum();

        // The test then polls the manager's stored info, not a callback, so the effect of this
        // request is only seen through LiveRoomManager.
        LiveRoomRequests.followAnchor(loaded.getAnchorInfo().getAnchorId(), 1);
        waitFor(() -> LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().isFollowed());

        assertTrue(LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().isFollowed());
        // With, for example, 10 followers before, the room must now show 11.
        assertEquals(before + 1, LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().getFollowerNum());

        // Without clearing it, the waitFor in enterRoom would return at once and the assertion
        // below would read the old object instead of a fresh load.
        loaded = null;
        enterRoom(301L, "301", "55");
        // A fresh load still showing the increased count shows the follow was counted on the
        // server, not only in the stored room info.
        assertEquals(before + 1, loaded.getAnchorInfo().getFollowerNum());
    }
}
