/*
 * Prepares the store from a reset: a cookie bound to uid 201, a nickname, and follow relations
 * giving 201 one fan (101) and two follows (102 and 103). The tab is hosted in a plain
 * FragmentActivity and its name, fans and follow counts are read by view id. The app's user id is
 * cleared before launch, so the last check shows the tab itself set it from the server's answer.
 */
package com.iqiyi.mall.rainbow.ui.fragment;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;

import localserver.CommunityStore;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The old native mine tab: the signed-in user's name and follow counts come from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class MineTabTest {

    /**
     * Returns null when no view has the id, so a wait on it keeps polling instead of throwing.
     */
    private static String text(View root, int id) {
        TextView v = root.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    @Test
    public void tabShowsTheMineInfo() throws Exception {
        LocalServer.ensureStarted();
        // The reset clears earlier tests' data so the counts below come only from this setup.
        CommunityStore.reset();
        CommunityStore.get().bindCookie("cookie-ann", "201");
        // The app sends this cookie, and the store maps it to uid 201, so requests are answered
        // for that user.
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-ann");
        // Cleared so the final assertion can only pass if the tab stores the id it gets back.
        UserInfoGetter.getInstance().setUserId(null);
        CommunityStore.get().user("201").nickname = "Ann";
        // 101 following 201 makes the fans count 1.
        CommunityStore.get().user("101").following.add("201");
        // These two follows make the follow count 2.
        CommunityStore.get().user("201").following.add("102");
        CommunityStore.get().user("201").following.add("103");

        // The main page hosted it as a tab; here a plain activity hosts it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineTabFragment.Companion.newInstance()).commitNow();
        View root = activity.getWindow().getDecorView();
        // The name is waited on; the counts are read after it without their own wait.
        waitFor(() -> "Ann".equals(text(root, R.id.mUsernameTv)));
        assertEquals("Ann", text(root, R.id.mUsernameTv));
        assertEquals("1", text(root, R.id.mFansNumTv));
        assertEquals("2", text(root, R.id.mFollowNumTv));
        // the tab hands the signed-in user on to the app
        assertEquals("201", UserInfoGetter.getInstance().getUserId());
    }
}
