/*
 * Checks that CommentDetailActivity, started with a three-picture comment the way the comment list
 * starts it, shows the picture counter and the nickname. The test builds the bean by hand and
 * passes it as the serializable extra with type "image". It then pages the viewer to the last
 * picture and checks that the counter follows.
 */
package com.iqiyi.mall.rainbow.ui.product.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.beans.product.ProductCommentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.ArrayList;

/** A product comment with pictures opens in the picture viewer, as the comment list opens it; paging moves the counter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class CommentDetailTest {

    @Test
    public void picturesPageWithTheirCounter() {
        // The bean carries three picture addresses, and imgNum matches their count; props is an
        // empty list rather than null.
        ProductCommentBean.CommentBean bean = new ProductCommentBean.CommentBean();
        bean.id = "c1";
        bean.text = "good fit";
        bean.nickname = "Lin";
        bean.itemScore = "5";
        bean.imgNum = "3";
        bean.img = new ArrayList<>(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg", "http://127.0.0.1/c.jpg"));
        bean.props = new ArrayList<>();
        // The type "image" and the "extra" key match the intent the product page starts for a
        // comment.
        Intent intent = new Intent().putExtra("type", "image").putExtra("extra", bean);
        CommentDetailActivity activity = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().visible().get();

        TextView count = activity.findViewById(R.id.tv_cmd_count);
        // The counter is one-based over the three pictures: "1/3" on the first page.
        assertEquals("1/3", count.getText().toString());
        assertEquals("Lin", ((TextView) activity.findViewById(R.id.tv_cmd_nickname)).getText().toString());

        ((ViewPager) activity.findViewById(R.id.vp_cmd_pic)).setCurrentItem(2);
        // Page index 2 is the third picture, so after the looper runs what the page change posted,
        // the counter reads "3/3".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", count.getText().toString());
    }
}
