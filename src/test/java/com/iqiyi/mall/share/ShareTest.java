/*
 * Opens ShareDialog on a plain Activity with fixed share info and follows three paths. Tapping
 * WeChat with WeChat absent shows a toast and starts nothing. Tapping QQ, after a fake QQ package
 * is installed, starts a send intent carrying the title and URL. A WeChat response delivered to
 * WXEntryActivity closes the sheet and finishes that screen. The tests run on a plain Application,
 * so anything the app's own Application would set up, such as Fresco, is done inside the test.
 */
package com.iqiyi.mall.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velreren.video.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Sharing a page from the app's share sheet to WeChat and to QQ. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareTest {

    private static ShareDialog openShareSheet(Activity activity) {
        // Every test gets a fresh sheet with this info; the QQ test expects the title and url back
        // as intent extras.
        ShareDialog.ShareInfo info = new ShareDialog.ShareInfo();
        info.title = "潮流好物";
        info.discription = "快来看看";
        info.url = "https://shop.example/fourtry/item/1";
        info.thumbUrl = "https://images.example/item1.png";
        // The item listener returns false for every position, so the checks below read only what
        // the sheet itself did after a tap.
        return new ShareDialog.Builder(activity).setShareInfo(info)
                .setOnItemClickListener((dialog, position) -> false).show();
    }

    @Test
    public void shareToWeChatWithoutWeChatSaysItIsNotInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = openShareSheet(activity);
        dialog.findViewById(R.id.tv_wechat).performClick();
        // The toast and any start are posted to the main looper, so it is idled before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("应用未安装", ShadowToast.getTextOfLatestToast());
        // Besides the toast, no activity may be started when WeChat is absent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareToQqHandsTheLinkToQq() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The fake package must be registered before the tap, since the QQ branch is checked
        // against what the package manager reports.
        installQq(activity);
        // The app starts Fresco in its Application; the share sheet reads the thumbnail from it.
        Fresco.initialize(activity.getApplicationContext());
        ShareDialog dialog = openShareSheet(activity);
        dialog.findViewById(R.id.tv_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The send intent is addressed to QQ's package and carries the page's title and URL as
        // extras.
        assertEquals("com.tencent.mobileqq", sent.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("潮流好物", sent.getStringExtra("title"));
        assertEquals("https://shop.example/fourtry/item/1", sent.getStringExtra("targetUrl"));
        // req_type is checked against 1, and the default of 0 here makes a missing extra fail the
        // test.
        assertEquals(1, sent.getIntExtra("req_type", 0));
    }

    @Test
    public void weChatShareAnswerClosesTheShareSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = openShareSheet(activity);
        // Checked first, so that the sheet being hidden afterwards can only come from the
        // response.
        assertTrue(dialog.isShowing());

        // WeChat returns to its entry screen with the share answer.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // errCode 0 is the WeChat SDK's success code.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        entry.onResp(resp);
        // Closing the sheet is posted to the main looper, so it is idled before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(entry.isFinishing());
    }

    private static void installQq(Activity activity) {
        // Registers a package info, an activity and a resolve info for the launcher intent, so
        // lookups of QQ's package and its launch screen find SplashActivity.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.tencent.mobileqq";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pm.installPackage(pkg);
        ComponentName main = new ComponentName(pkg.packageName, "com.tencent.mobileqq.activity.SplashActivity");
        // Declares the activity on the package so it can be named in the resolve info below.
        pm.addActivityIfNotPresent(main);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg.packageName);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg.packageName;
        ri.activityInfo.name = main.getClassName();
        // Maps the launcher query for QQ's package to its splash activity, so resolving that
        // launch intent succeeds.
        pm.addResolveInfoForIntent(launch, ri);
    }
}
