package com.iqiyi.mall.rainbow.ui.product;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.ConsentedApp;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        Bundle param = new Bundle();
        param.putString("KEY_ITEM_ID", "5002");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("param", param)).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("耳机 1号"));
        assertTrue(texts(root).toString(), texts(root).contains("耳机 1号"));
    }
}
