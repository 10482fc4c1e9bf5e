package com.iqiyi.mall.rainbow.ui.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.velreren.zt.live.base.LiveParams;
import com.velreren.zt.live.room.AccountHandler;
import com.velreren.zt.live.room.LiveRoomSdk;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Opens the app's live room as MainTabFragment does, on the live SDK set up as the app's start sets it up. */
public final class LiveRoomScreen {
    private static final List<ActivityController<RainbowLiveRoomActivity>> OPENED = new ArrayList<>();

    /** How often the room asked its host to log someone in. */
    public static int loginRequests;
    /** The cashiers the room asked its host to open. */
    public static final List<com.velreren.zt.live.base.auth.QLPayConfig> payRequests = new ArrayList<>();

    private LiveRoomScreen() {
    }

    /** The local server, the system player (plays any address), the image loader and the live SDK with the app's share handler. */
    public static void setUp() throws java.io.IOException {
        LocalServer.ensureStarted();
        // each test starts the app afresh: the room's once-a-second initialAttach throttle forgets the
        // last test's room, whose request time is on that test's clock
        try {
            java.lang.reflect.Field last = com.velreren.zt.live.room.liveroom.LiveRoomRequests.class
                    .getDeclaredField("lastInitialAttachTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        loginRequests = 0;
        payRequests.clear();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
        Fresco.initialize(RuntimeEnvironment.getApplication(), null, null, false);
        LiveRoomSdk.init(RuntimeEnvironment.getApplication(), new LiveParams.LiveParamsBuilder().build(),
                new AccountHandler() {
                    @Override
                    public void login(Context context) {
                        loginRequests++;
                    }

                    @Override
                    public void onConfig(Context appContext, com.velreren.zt.live.base.auth.QLPayConfig payConfig) {
                        payRequests.add(payConfig);
                    }
                }, null, new ShareHandler());
    }

    /** The intent RainbowLiveRoomActivity.start sends for this room. */
    public static Intent startIntent(String roomId) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        RainbowLiveRoomActivity.start(launcher, roomId, roomId, false);
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Starts the room and waits until its info has loaded (the loading cover is gone). */
    public static ActivityController<RainbowLiveRoomActivity> open(String roomId) throws InterruptedException {
        ActivityController<RainbowLiveRoomActivity> controller =
                Robolectric.buildActivity(RainbowLiveRoomActivity.class, startIntent(roomId)).setup();
        OPENED.add(controller);
        View loading = controller.get().findViewById(com.iqiyi.mall.rainbow.R.id.loading_container);
        waitFor(() -> loading.getVisibility() != View.VISIBLE);
        return controller;
    }

    /**
     * Leaves the rooms opened (the room and its SDK hold process-wide state, as when the app leaves
     * them); a room that broke mid-test is still destroyed, so no later test hears its player.
     */
    public static void closeRooms() {
        List<ActivityController<RainbowLiveRoomActivity>> open = new ArrayList<>(OPENED);
        OPENED.clear();
        logOut();
        for (ActivityController<RainbowLiveRoomActivity> controller : open) {
            try {
                controller.pause().stop();
            } catch (RuntimeException alreadyStopped) {
                // the test failed with the room half-way; destroying it is what matters
            }
            try {
                controller.destroy();
            } catch (RuntimeException leftOver) {
                // another test's late callback broke the teardown: the room still lets go of its player
                controller.get().getRoomManager().release();
            }
        }
    }

    /** Runs the main looper's clock on (100 ms steps) until the condition holds, about 30 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a user in through the app's passport, as its login page does (a session of the passport server). */
    public static void logIn(String uid, String name) {
        com.iqiyi.passportsdk.model.UserInfo user = new com.iqiyi.passportsdk.model.UserInfo();
        com.iqiyi.passportsdk.model.UserInfo.LoginResponse response = new com.iqiyi.passportsdk.model.UserInfo.LoginResponse();
        response.uid = uid;
        response.uname = name;
        response.cookie_qencry = "cookie-" + uid;
        user.setLoginResponse(response);
        user.setUserStatus(com.iqiyi.passportsdk.model.UserInfo.USER_STATUS.LOGIN);
        com.iqiyi.psdk.base.PassportBase.setCurrentUser(user);
        localserver.PassportHandler.signIn(response.cookie_qencry, uid, name);
    }

    public static void logOut() {
        com.iqiyi.psdk.base.PassportBase.setCurrentUser(new com.iqiyi.passportsdk.model.UserInfo());
    }

    /** The first visible view of this type under root (depth first), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first visible text view under root whose text contains this, or null. */
    public static TextView findText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The adapter position of the row that shows this text in the first list under root, or -1. The list is
     * scrolled row by row: on a phone's screen a list lays out only the rows in view.
     */
    public static int rowOf(View root, String text) {
        RecyclerView list = find(root, RecyclerView.class);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View row = findText(list, text);
            if (row != null) {
                while (row.getParent() != list) {
                    row = (View) row.getParent();
                }
                return list.getChildAdapterPosition(row);
            }
        }
        return -1;
    }

    /** The texts of the visible text views under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> shownTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
