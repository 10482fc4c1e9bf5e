/*
 * Drives the new-user coupon flow under Robolectric. The test signs a user in through
 * UserInfoGetter and asks FtNewUserCouponDlg for the coupon from a plain FragmentActivity. It then
 * finds the showing dialog through ShadowDialog, checks its title and amount, closes it, calls
 * again and expects no dialog. The signed-in state is process-wide, so tearDown clears it after
 * each test.
 */
package com.iqiyi.mall.rainbow.ui.dialog;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.TestWaits;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The new-user coupon: a signed-in user the server grants it to sees it once, with its amount in yuan. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class NewUserCouponTest {
    @After
    public void tearDown() throws InterruptedException {
        // Pending work is settled first and the user is cleared after, so the next test starts
        // signed out.
        TestWaits.settle();
        UserInfoGetter.getInstance().clear();
    }

    private static FtNewUserCouponDlg shown() {
        // Scans every dialog Robolectric has recorded as shown and returns the first coupon dialog
        // still showing. A dismissed dialog stays in that record, which is why isShowing is
        // checked too.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof FtNewUserCouponDlg && d.isShowing()) return (FtNewUserCouponDlg) d;
        return null;
    }

    @Test
    public void grantedCouponIsShownOnce() throws Exception {
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-coupon");
        UserInfoGetter.getInstance().setUserId("31");
        FragmentActivity host = TestWaits.kept(Robolectric.buildActivity(FragmentActivity.class)).setup().get();

        FtNewUserCouponDlg.getCoupon(host);
        waitFor(() -> shown() != null);
        FtNewUserCouponDlg dlg = shown();
        assertNotNull(dlg);
        assertEquals("新人专享券", ((TextView) dlg.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("¥10", ((TextView) dlg.findViewById(R.id.tv_amount)).getText().toString());

        dlg.findViewById(R.id.iv_close).performClick();
        // Waits until the dialog is gone and the static bshowing flag is back to false before
        // making the second call.
        waitFor(() -> !dlg.isShowing() && !FtNewUserCouponDlg.bshowing);
        assertFalse(dlg.isShowing());

        // seen once: the next call asks nothing and shows nothing
        FtNewUserCouponDlg.getCoupon(host);
        assertFalse(FtNewUserCouponDlg.bshowing);
        // Gives any late dialog time to appear before asserting that none did.
        waitFor(() -> shown() != null);
        assertTrue(shown() == null);
    }
}
