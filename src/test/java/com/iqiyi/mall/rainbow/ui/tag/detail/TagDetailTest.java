package com.iqiyi.mall.rainbow.ui.tag.detail;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;

import localserver.LocalServer;
import localserver.ZhanyanHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Map;

/**
 * The tag page (route /app/ACTIVITY_TAG_DETAIL, "param" bundle with TagId): its base info, the favor
 * button, and the hot, latest and product lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class TagDetailTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-tag");
        UserInfoGetter.getInstance().setUserId("u-tag");
        synchronized (ZhanyanHandler.class) {
            ZhanyanHandler.TAGS.put("t1", new String[]{"耳机", "听歌好物"});
            ZhanyanHandler.TAG_FAVORS.remove("t1");
            ArrayList<Map<String, Object>> cards = new ArrayList<>();
            Map<String, Object> loved = ZhanyanHandler.homeCard("k1", 3, "耳机测评合集", "小彩");
            loved.put("likeNum", 9);
            cards.add(loved);
            Map<String, Object> fresh = ZhanyanHandler.homeCard("k2", 3, "新耳机开箱", "阿山");
            fresh.put("likeNum", 1);
            cards.add(fresh);
            ZhanyanHandler.TAG_CARDS.put("t1", cards);
        }
    }


    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static boolean favored() {
        synchronized (ZhanyanHandler.class) {
            return ZhanyanHandler.TAG_FAVORS.containsKey("t1") && ZhanyanHandler.TAG_FAVORS.get("t1").contains("cookie-tag");
        }
    }

    @Test
    public void infoFavorAndListsAreShown() throws Exception {
        Bundle param = new Bundle();
        param.putString("TagId", "t1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RWTagDetailActivity.class).putExtra("param", param);
        RWTagDetailActivity activity = Robolectric.buildActivity(RWTagDetailActivity.class, intent).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        TextView title = activity.findViewById(R.id.tv_td_header_title);
        waitFor(() -> "耳机".equals(title.getText().toString()) && shows(root, "耳机测评合集"));
        assertTrue("the tag's title", "耳机".equals(title.getText().toString()));
        assertTrue("the hot list", shows(root, "耳机测评合集"));

        activity.findViewById(R.id.tv_td_header_collect).performClick();
        waitFor(TagDetailTest::favored);
        assertTrue("the tag favoured on the server", favored());

        ViewPager pager = activity.findViewById(R.id.vp_td_content);
        pager.setCurrentItem(1, false);
        waitFor(() -> shows(root, "新耳机开箱"));
        assertTrue("the latest list", shows(root, "新耳机开箱"));
        pager.setCurrentItem(2, false);
        waitFor(() -> shows(root, "耳机 1号"));
        assertTrue("the product list", shows(root, "耳机 1号"));
    }
}
