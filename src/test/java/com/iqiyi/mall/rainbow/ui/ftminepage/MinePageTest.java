package com.iqiyi.mall.rainbow.ui.ftminepage;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import localserver.LocalServer;

import org.junit.Before;
import com.iqiyi.mall.rainbow.ConsentedApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Mine: the signed-in user's page shows her name and how many follow her, from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class MinePageTest {
    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        CommunityStore.reset();
        CommunityStore.get().bindCookie("cookie-ann", "201");
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-ann");
        UserInfoGetter.getInstance().setUserId("201");
    }


    private static void collect(View v, int id, ArrayList<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The title text views that read the given text. */
    private static boolean shows(View root, int id, String text) {
        ArrayList<View> views = new ArrayList<>();
        collect(root, id, views);
        for (View v : views) {
            if (text.equals(((TextView) v).getText().toString())) return true;
        }
        return false;
    }

    @Test
    public void mineShowsNameAndFans() throws Exception {
        CommunityStore.get().user("201").nickname = "Ann";
        CommunityStore.get().user("101").following.add("201");
        CommunityStore.get().user("102").following.add("201");

        // The main page's Mine tab hosts this fragment; here a plain activity hosts it.
        androidx.fragment.app.FragmentActivity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FtMinePageFragment.newInstance()).commitNow();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> shows(root, R.id.tv_my_name, "Ann") && shows(root, R.id.tv_fans_num, "2"));
        assertTrue("the name", shows(root, R.id.tv_my_name, "Ann"));
        assertTrue("the fans count", shows(root, R.id.tv_fans_num, "2"));
    }
}
