/*
 * Tests the message centre against the local community store. setUp signs in as Ann and binds the
 * cookie "cookie-lin" to user 101. The post helper lets other users call the API over raw HTTP, as
 * their own apps would. The tests then open the overview and list pages and wait until rows with
 * the expected id and text appear. tearDown settles outstanding work before clearing the user
 * info.
 */
package com.iqiyi.mall.rainbow.ui.message;

import static com.iqiyi.mall.rainbow.SignedIn.*;
import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.view.recyclerview.RvResolver;
import com.iqiyi.mall.rainbow.R;

import localserver.CommunityStore;

import org.junit.Before;
import com.iqiyi.mall.rainbow.ConsentedApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Messages: a like on the user's post shows as an unread like on the overview and as an entry in the likes list; a member-rights notice opens from the message centre's entry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class MessagesTest {
    @org.junit.After
    public void tearDown() throws Exception {
        // Outstanding work ends first, while the signed-in user info is still set.
        com.iqiyi.mall.rainbow.TestWaits.settle();
        UserInfoGetter.getInstance().clear();
    }

    @Before
    public void setUp() throws Exception {
        asAnn();
        // With this binding, a request carrying "cookie-lin" acts as user 101.
        CommunityStore.get().bindCookie("cookie-lin", "101");
        UserInfoGetter.getInstance().setNickName("Ann");
    }

    /** Another signed-in user calls an API, as their app would. */
    private static String post(String path, String cookie, String json) throws Exception {
        // The server's base address comes from the rbw.server.url system property.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("rbw.server.url") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The cookie travels as P00001=<cookie>, the form this server reads a user from.
        c.setRequestProperty("Cookie", "P00001=" + cookie);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The whole reply body is returned. For a 4xx or 5xx status, HttpURLConnection throws
        // instead, failing the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static TextView findText(View v, int id, String text) {
        // Both the view id and the full text must match exactly. Unlike LiveRoomScreen.findText,
        // this check ignores visibility.
        if (v.getId() == id && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), id, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void likeOnMyPostShowsOnOverviewAndInLikesList() throws Exception {
        String mine = post("/apis/fourtry/app/content/v1/article", "cookie-ann",
                "{\"article\":{\"title\":\"my look\",\"images\":[{\"url\":\"http://127.0.0.1/a.jpg\",\"width\":3,\"height\":4}]}}");
        // The regex keeps only the contentId digits, so a reply with "contentId":"57" gives 57.
        // With no match, replaceAll returns the whole reply unchanged.
        String contentId = mine.replaceAll(".*\"contentId\":\"(\\d+)\".*", "$1");
        // Lin likes Ann's post, so Ann has one unread like.
        post("/apis/fourtry/app/content/v1/like", "cookie-lin", "{\"contentId\":\"" + contentId + "\",\"status\":\"1\"}");

        Activity overview = Robolectric.buildActivity(MsgOverviewActivity.class).setup().visible().get();
        View root = overview.getWindow().getDecorView();
        // The count arrives from the server after the page opens, so the wait keys on the text
        // "1".
        waitFor(() -> findText(root, R.id.tv_like_num, "1") != null);
        TextView likes = findText(root, R.id.tv_like_num, "1");
        assertNotNull("unread like count on the overview", likes);
        assertEquals(View.VISIBLE, likes.getVisibility());

        Bundle param = new Bundle();
        // Type 0 is what this test uses to open the likes list.
        param.putInt("KEY_TYPE", 0);
        Activity list = Robolectric.buildActivity(MsgContentActivity.class,
                new Intent().putExtra("param", param)).setup().visible().get();
        View listRoot = list.getWindow().getDecorView();
        waitFor(() -> findText(listRoot, R.id.tv_nickname, "Lin") != null);
        assertNotNull("the liker in the likes list", findText(listRoot, R.id.tv_nickname, "Lin"));
    }

    @Test
    public void vipRightsNoticeShowsFromTheMessageCentre() throws Exception {
        // The nickname is set on user 9, the same id passed to the notice below.
        CommunityStore.get().user("9").nickname = "会员中心";
        CommunityStore.get().notify("201", "11", "2", "9", "会员折扣券已到账", null, null);

        Activity centre = com.iqiyi.mall.rainbow.TestWaits.kept(Robolectric.buildActivity(MsgOverviewActivity.class).setup().visible()).get();
        View root = centre.getWindow().getDecorView();
        waitFor(() -> findText(root, R.id.tv_title, "会员权益") != null);
        View entry = findText(root, R.id.tv_title, "会员权益");
        while (!(entry.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) entry = (View) entry.getParent();
        // the entry takes no second tap within 500 ms, counted from a clock that starts near 0
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The click goes to the row, the RecyclerView's direct child.
        entry.performClick();
        // A one-element array lets the lambda hand back the started intent.
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(centre).getNextStartedActivity()) != null);
        // The list is built from the very intent the entry sent, so its extras decide what the
        // list shows.
        Activity list = com.iqiyi.mall.rainbow.TestWaits.kept(Robolectric.buildActivity(MsgContentActivity.class, opened[0]).setup().visible()).get();
        View listRoot = list.getWindow().getDecorView();
        waitFor(() -> findText(listRoot, R.id.tv_message, "会员折扣券已到账") != null);
        assertNotNull("the notice", findText(listRoot, R.id.tv_message, "会员折扣券已到账"));
        // This title id comes from the payment module's resources, not the app's.
        assertNotNull("its kind", findText(listRoot, com.iqiyi.payment.R.id.tv_title, "会员折扣"));
    }
}
