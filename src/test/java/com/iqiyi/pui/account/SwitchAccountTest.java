package com.iqiyi.pui.account;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.pexui.SmsTestLogin;
import com.iqiyi.psdk.base.UserData;
import com.iqiyi.psdk.base.utils.UserDataManager;

import localserver.LocalServer;
import localserver.PassportHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.R;

/** The switch-account screen lists the accounts this device signed in with, logs in as the one chosen and deletes the ones picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchAccountTest {

    @After
    public void logOut() {
        PassportApi.logout(true);
    }

    private static String row(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.psdk_switch_item_name)).getText().toString();
    }

    private static boolean isCurrent(RecyclerView list, int i) {
        return list.getChildAt(i).findViewById(R.id.psdk_switch_item_current).getVisibility() == View.VISIBLE;
    }

    @Test
    public void choosingTheOtherAccountLogsInAsIt() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        PassportInit.init(app, "com.iqiyi.rainbow", null);
        PassportHandler.addUser("86", "13800000091", "甲账号");
        PassportHandler.addUser("86", "13800000092", "乙账号");
        SmsTestLogin.login("13800000091");
        SmsTestLogin.login("13800000092");
        String cookieB = UserData.getAuthcookie();
        waitFor(() -> UserDataManager.instance.getDataList().size() == 2);

        PsdkNewAccountActivity activity = Robolectric.buildActivity(PsdkNewAccountActivity.class,
                new Intent(app, PsdkNewAccountActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.psdk_switch_recycle);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("甲账号", row(list, 0));
        assertEquals("乙账号", row(list, 1));
        assertFalse(isCurrent(list, 0));
        assertTrue(isCurrent(list, 1));

        list.getChildAt(0).performClick();
        waitFor(() -> "甲账号".equals(UserData.getUserName()) && isCurrent(list, 0));
        assertTrue(PassportApi.isLogin());
        assertEquals("甲账号", PassportApi.getCurrentUser().getLoginResponse().uname);
        assertTrue(PassportHandler.isSession(UserData.getAuthcookie()));
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(isCurrent(list, 0));
        assertFalse(isCurrent(list, 1));
        waitFor(() -> !PassportHandler.isSession(cookieB));
        assertFalse(PassportHandler.isSession(cookieB));

        // manage: the account picked is deleted from the list
        activity.getTopRightTv().performClick();
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.psdk_bm_delete).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("甲账号", row(list, 0));
        assertEquals(1, UserDataManager.instance.getDataList().size());
    }
}
