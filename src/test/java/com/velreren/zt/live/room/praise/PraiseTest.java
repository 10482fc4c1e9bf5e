package com.velreren.zt.live.room.praise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.velreren.zt.live.base.LiveParams;
import com.velreren.zt.live.room.AccountHandler;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.d_2;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Taps on the praise button are counted on screen and sent to the live server in one batch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PraiseTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        Fresco.initialize(RuntimeEnvironment.getApplication(), null, null, false);
        d_2.a(RuntimeEnvironment.getApplication(), new LiveParams.LiveParamsBuilder().build(),
                new AccountHandler() {
                    @Override
                    public void login(Context context) {
                    }
                }, null, null);
    }

    private static long praiseTotalOnServer(String roomId) {
        LiveRoomInfo info = ApiServiceFactory.create(LiveStudioApi.class).getLiveRoomInfo(roomId, "1").blockingFirst();
        return info.getProgramInfo().getPraiseTotal();
    }

    @Test
    public void tapsAreCountedAndSentToTheServer() throws Exception {
        LiveRoomManager.getInstance().setRoomId(501L);
        LiveRoomManager.getInstance().setRoomCode("501");
        LiveRoomManager.getInstance().setSessionId("s1");
        LiveRoomInfo info = ApiServiceFactory.create(LiveStudioApi.class).getLiveRoomInfo("501", "1").blockingFirst();
        LiveRoomManager.getInstance().updateRoomInfo(501L, info);
        assertNotNull(LiveRoomManager.getInstance().getProgramInfo());
        long before = praiseTotalOnServer("501");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        HeartLayout hearts = new HeartLayout(activity);
        PraiseCountView count = new PraiseCountView(activity);
        PraiseBtnView button = new PraiseBtnView(activity);
        hearts.setPraiseCountView(count);
        button.setHeartLayout(hearts);
        root.addView(hearts);
        root.addView(count);
        root.addView(button);
        activity.setContentView(root);

        button.performClick();
        button.performClick();
        button.performClick();
        assertEquals(3, count.getClickCount());

        for (int i = 0; i < 100 && praiseTotalOnServer("501") == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 3, praiseTotalOnServer("501"));
        assertEquals(0, count.getClickCount());
    }
}
