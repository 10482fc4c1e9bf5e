/*
 * Checks the share button outside a full room screen. setUp starts the local server and
 * initialises the SDK with a login handler that does nothing and with a ShareHandler. The test
 * then loads room 701's info and builds a bare FragmentActivity. It attaches a ShareBtn with a
 * PlayerBtnHost proxy whose calls all return null and taps it. Once the newest dialog is a
 * ShareDialog, it taps the dialog's copy-link view and reads the clipboard.
 */
package com.velreren.zt.live.room.liveroom.playctrl.buttons;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;
import com.iqiyi.mall.rainbow.ui.live.ShareHandler;
import com.velreren.zt.live.base.LiveParams;
import com.velreren.zt.live.player.ui.playerbtns.PlayerBtnHost;
import com.velreren.zt.live.room.AccountHandler;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.LiveRoomSdk;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

/** The room's share button fetches the room's share info and opens the app's share dialog, whose copy link gives the room's page marked as the app's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // The fifth argument is the ShareHandler; the two slots before it are null.
        LiveRoomSdk.init(RuntimeEnvironment.getApplication(), new LiveParams.LiveParamsBuilder().build(),
                new AccountHandler() {
                    @Override
                    public void login(Context context) {
                    }
                }, null, new ShareHandler());
    }

    @Test
    public void theShareButtonOpensTheShareDialog() throws Exception {
        LiveRoomManager.getInstance().setRoomId(701L);
        LiveRoomManager.getInstance().setRoomCode("701");
        LiveRoomManager.getInstance().updateRoomInfo(701L,
                ApiServiceFactory.create(LiveStudioApi.class).getLiveRoomInfo("701", "1").blockingFirst());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // AppCompat-based views need an AppCompat theme to inflate.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // Every proxied call returns null, so the button only works here through calls returning
        // an object or void; a primitive return type would throw a NullPointerException on
        // unboxing.
        PlayerBtnHost host = (PlayerBtnHost) Proxy.newProxyInstance(PlayerBtnHost.class.getClassLoader(),
                new Class<?>[]{PlayerBtnHost.class}, (proxy, method, args) -> null);
        ShareBtn button = new ShareBtn(0);
        button.attach(activity, host);
        button.getView().performClick();

        // Polls up to 500 times at 10 ms and stops early once the newest dialog is a ShareDialog.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof ShareDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ShareDialog);
        assertTrue(dialog.isShowing());
        // The share info is read back from the room info the test loaded before tapping.
        assertNotNull(LiveRoomManager.getInstance().getLiveRoomInfo().getShareInfo());

        dialog.findViewById(R.id.tv_copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // String.valueOf turns a null clip text into "null", so the assert below fails with a
        // readable message.
        String copied = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
        // Only the ending is fixed: the room's path followed by the source parameter.
        assertTrue(copied, copied.endsWith("/live/701?source=fourtry"));
    }
}
