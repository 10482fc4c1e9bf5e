/*
 * Opens the product page for item ids served by the local server and checks what it shows and what
 * its buttons do. The open helper sets the user cookie and id before building the activity and
 * waits for the add-to-cart button. Each test uses its own cookie, so MallCommonHandler's cart,
 * coupon and comment state stays separate per test. Results are checked either on the server side,
 * through MallCommonHandler, or through the intent the tap started. tearDown clears the cookie and
 * user id that open set.
 */
package com.iqiyi.mall.rainbow.ui.product;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.SignedIn;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.mall.rainbow.beans.product.ProductCommentBean;
import com.iqiyi.mall.rainbow.net.RBWNetConfig;
import com.iqiyi.mall.rainbow.ui.activity.H5PageActivity;
import com.iqiyi.mall.rainbow.ui.product.comment.CommentDetailActivity;

import localserver.LocalServer;
import localserver.MallCommonHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The product page shows the product the server describes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class, qualifiers = "w360dp-h1600dp")
public class ProductDetailTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the sign-in values that open sets, so a later test such as showsTheProduct starts
        // without them.
        TestWaits.settle();
        UserInfoGetter.getInstance().setUserAuthCookie("");
        UserInfoGetter.getInstance().setUserId("");
    }

    /** The product page of this product, signed in as this user, once the product shows. */
    private static View open(String itemId, String cookie) throws Exception {
        UserInfoGetter.getInstance().setUserAuthCookie(cookie);
        // The user id is derived from the cookie: "cookie-sku-cart" gives "u-cookie-sku-cart".
        UserInfoGetter.getInstance().setUserId("u-" + cookie);
        Bundle param = new Bundle();
        param.putString("KEY_ITEM_ID", itemId);
        ProductDetailActivity activity = TestWaits.kept(Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("param", param))).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // The add-to-cart button showing marks the page as rendered after the product request
        // returns.
        waitFor(() -> !SignedIn.shown(root, R.id.tv_add).isEmpty());
        return root;
    }

    /** A user's tap, a second after the last (the page's buttons ignore a second tap within half a second). */
    private static void tap(View v) {
        // Idling a full second first gets past the page's half-second double-tap guard; idling
        // after the click runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view with this id that reads this text. */
    private static View shownText(View root, int id, String text) {
        // Returns the first shown match, or null when none reads the text, so callers wait until
        // it is non-null before using it.
        for (View v : SignedIn.shown(root, id)) {
            if (text.equals(((TextView) v).getText().toString())) return v;
        }
        return null;
    }


    /**
     * Collects the texts of the whole subtree depth first, in child order, into out.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    @Test
    public void showsTheProduct() throws Exception {
        // This test never calls open, so the page loads without a sign-in cookie being set.
        Bundle param = new Bundle();
        param.putString("KEY_ITEM_ID", "5002");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("param", param)).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("耳机 1号"));
        // The assertion message lists every text on the page, to show what loaded instead.
        assertTrue(texts(root).toString(), texts(root).contains("耳机 1号"));
    }

    @Test
    public void addToCartBeforeAColourOpensTheSkuPickerWhichAddsTheChosenColour() throws Exception {
        View root = open("5002", "cookie-sku-cart");
        tap(SignedIn.shown(root, R.id.tv_add).get(0));
        // Tapping add before a colour is chosen opens the picker rather than adding to the cart.
        waitFor(() -> SignedIn.shows(root, R.id.tv_name, "颜色"));
        assertTrue("the picker shows the colour group", SignedIn.shows(root, R.id.tv_name, "颜色"));
        // the picker's chip, not the page's own row of colours
        View picker = shownText(root, R.id.tv_name, "颜色");
        while (!(picker instanceof androidx.recyclerview.widget.RecyclerView)) picker = (View) picker.getParent();
        // The colour's label sits beside the tappable background, so the label's parent is
        // searched for the iv_bg view.
        tap(((View) shownText(picker, R.id.textView, "白色").getParent()).findViewById(R.id.iv_bg));
        tap(SignedIn.shown(root, R.id.tv_confirm).get(0));
        waitFor(() -> MallCommonHandler.cartOf("cookie-sku-cart").containsKey("5002-2"));
        // The server cart, keyed by the cookie, holds the chosen colour's sku "5002-2" with
        // quantity 1.
        assertEquals(Integer.valueOf(1), MallCommonHandler.cartOf("cookie-sku-cart").get("5002-2"));
    }

    @Test
    public void aColourChosenOnThePageIsBoughtOnTheOrderPage() throws Exception {
        View root = open("5001", "cookie-sku-buy");
        // The page's two colour rows must both be shown before the second can be tapped.
        waitFor(() -> SignedIn.shown(root, R.id.rl_view).size() == 2);
        tap((View) SignedIn.shown(root, R.id.rl_view).get(1).getParent());
        tap(SignedIn.shown(root, R.id.tv_buy).get(0));
        Intent[] next = new Intent[1];
        // A one-slot array lets the lambda keep the intent that getNextStartedActivity removes
        // from the application's queue.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue("the buy opened a page", next[0] != null);
        assertEquals(H5PageActivity.class.getName(), next[0].getComponent().getClassName());
        // The order address carries the sku and quantity as "5001-2:1", the second colour bought
        // once.
        assertTrue(next[0].getStringExtra("param"),
                next[0].getStringExtra("param").startsWith(RBWNetConfig.PRODUCT_SUBMIT_URL + "?items=5001-2:1&"));
    }

    @Test
    public void theProductsCouponsShowAndOneIsReceived() throws Exception {
        View root = open("5003", "cookie-product-coupon");
        waitFor(() -> shownText(root, R.id.tv_count, "共3张") != null);
        // The row holding the "3 coupons" count opens the coupon list when tapped.
        tap((View) shownText(root, R.id.tv_count, "共3张").getParent());
        waitFor(() -> shownText(root, R.id.tv_coupon_name, "满200减20") != null);
        View row = shownText(root, R.id.tv_coupon_name, "满200减20");
        // The coupon's tap target is found through the name's parent, within the same list row.
        tap(((View) row.getParent()).findViewById(R.id.cl_coupon));
        waitFor(() -> ShadowToast.showedToast("领取成功"));
        // The server records coupon "1004" as taken for this cookie.
        assertTrue(MallCommonHandler.hasTaken("cookie-product-coupon", "1004"));
        assertTrue(ShadowToast.showedToast("领取成功"));
    }

    @Test
    public void theProductsCommentsShowAndOneOpensItsPictures() throws Exception {
        // addComment returns the new comment's id, which the opened page's extra must carry.
        String id = MallCommonHandler.addComment("5004", "Lin", "fits well", 5, "黑色",
                "http://127.0.0.1/c1.jpg", "http://127.0.0.1/c2.jpg");
        View root = open("5004", "cookie-product-comment");
        waitFor(() -> shownText(root, R.id.tv_cm_nickname, "Lin") != null);
        View nickname = shownText(root, R.id.tv_cm_nickname, "Lin");
        assertTrue("the comment shows", nickname != null);
        View row = nickname;
        while (row.findViewById(R.id.iv_cm_pics) == null) row = (View) row.getParent();
        tap(row);
        // The tap already idled the main looper, so the activity start is recorded without a
        // further wait.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, ((ProductCommentBean.CommentBean) next.getSerializableExtra("extra")).id);
    }
}
