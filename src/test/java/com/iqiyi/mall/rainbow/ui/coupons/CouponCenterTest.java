/*
 * Signs a user in through UserInfoGetter and opens the coupon centre against LocalServer. It waits
 * until at least three coupon rows are laid out, finding them by walking the tree for cl_coupon
 * views. It checks the first coupon's name and button label and the third coupon's sold-out label.
 * It then taps the first row twice: the first tap must show the success toast and make
 * MallCommonHandler record coupon 1001 for the cookie, and the second must show the already-taken
 * toast and change the label.
 */
package com.iqiyi.mall.rainbow.ui.coupons;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.TestWaits;

import localserver.LocalServer;
import localserver.MallCommonHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The coupon centre lists the coupons from the server; a signed-in user takes one, and a sold-out one says so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class CouponCenterTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // The cookie value is the key MallCommonHandler.hasTaken is asked about below.
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-coupon");
        UserInfoGetter.getInstance().setUserId("u-coupon");
    }

    /** The coupon list hears logins and logouts: it must not outlive the test. */
    @After
    public void tearDown() throws Exception {
        TestWaits.settle();
    }


    /**
     * Pre-order depth-first collection of every view with the id, nested ones included. The rows
     * come out in child order, and row index 0 is the first coupon in the list.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private static List<View> rows(View root) {
        List<View> out = new ArrayList<>();
        collect(root, R.id.cl_coupon, out);
        return out;
    }

    @Test
    public void listsCouponsAndTakesOne() throws Exception {
        CouponCenterActivity activity = TestWaits.kept(Robolectric.buildActivity(CouponCenterActivity.class)).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // At least three rows are needed because the checks read rows 0 and 2. Only laid-out rows
        // are attached, so fewer visible rows would keep this poll waiting.
        waitFor(() -> rows(root).size() >= 3);

        List<View> rows = rows(root);
        TextView first = rows.get(0).findViewById(R.id.tv_coupon_name);
        assertEquals("满50减5", first.getText().toString());
        assertEquals("立即领取", ((TextView) rows.get(0).findViewById(R.id.tv_coupon_collect)).getText().toString());
        assertEquals("已抢完", ((TextView) rows.get(2).findViewById(R.id.tv_coupon_collect)).getText().toString());

        // The whole row takes the tap, not only its button.
        rows.get(0).performClick();
        waitFor(() -> ShadowToast.showedToast("领取成功，在我的-优惠券可查看使用"));
        assertTrue(ShadowToast.showedToast("领取成功，在我的-优惠券可查看使用"));
        assertTrue(MallCommonHandler.hasTaken("cookie-coupon", "1001"));

        // The same view is tapped again. This relies on row 0 still showing the same coupon after
        // the first take.
        rows.get(0).performClick();
        waitFor(() -> ShadowToast.showedToast("您已经领完该券，在我的-优惠券可查看"));
        assertTrue(ShadowToast.showedToast("您已经领完该券，在我的-优惠券可查看"));
        // After the second answer the button shows the use label instead of the take label.
        assertEquals("去使用", ((TextView) rows.get(0).findViewById(R.id.tv_coupon_collect)).getText().toString());
    }
}
