/*
 * Hosts the user homepage screen, which is routed as "/app/FT_ACTIVITY_USER_HOMEPAGE", in a single
 * FtUserHomepageFragment created along with the activity. The activity hides the title bar,
 * forwards new intents to that same fragment, and reports how long the page stayed visible as a
 * show event.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.BaseUiActivity;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;

@Route(path = "/app/FT_ACTIVITY_USER_HOMEPAGE")
public class FtUserHomepageActivity extends BaseUiActivity {

    /**
     * This one instance is both the fragment handed to the base class and the one that receives
     * onNewIntent, so both calls reach the same object.
     */
    FtUserHomepageFragment fragment = new FtUserHomepageFragment();

    @Override
    protected BaseUiFragment attachFragment() {
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleBar(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fragment.onNewIntent(intent);
    }

    @Override
    protected boolean isPageStayingStatisticsSwitchOpened() {
        // Returning true turns on the stay-time reporting that ends in onPageStayingPingback
        // below.
        return true;
    }

    @Override
    protected void onPageStayingPingback(long time) {
        super.onPageStayingPingback(time);
        // The stay time is sent as its decimal string, for example 3500 becomes "3500".
        PingbackSender.sendShowEvent(PingbackSender.myHomePage, String.valueOf(time));
    }
}
