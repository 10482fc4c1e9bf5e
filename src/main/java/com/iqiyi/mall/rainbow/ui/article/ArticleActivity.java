/*
 * Hosts an ArticleFragment in a window with no title bar, and lets the fragment handle the back
 * key first. Touches above a focused EditText are handed to the base class's soft-keyboard helper.
 * When the activity is destroyed, any attached floating video is dismissed, and the time spent on
 * the page is reported as a show pingback.
 */
package com.iqiyi.mall.rainbow.ui.article;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.BaseUiActivity;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.ui.live.floatingvideo.FloatingVideoManager;

@Route(path = "/app/ACTIVITY_ARTICLE")
public class ArticleActivity extends BaseUiActivity {
    private ArticleFragment articleFragment = new ArticleFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Each setSoftInputMode call replaces the whole soft input mode, so only this second value
        // stays on the window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showTitleBar(false);
    }


    @Override
    protected BaseUiFragment attachFragment() {
        return articleFragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the base helper reports that it handled the touch, returning true consumes the
        // event so no view receives it.
        if (hideSoftKeyboardOutSide(ev)) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int top = l[1] - Utils.dip2px(this, 10);
            return !(event.getY() > top);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back key first and returns true when it used it, for example to
        // close an open panel; only otherwise does the activity finish.
        if (!articleFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The floating video is dismissed before super.onDestroy so it does not outlive the page.
        if (FloatingVideoManager.hasVideoAttached()) {
            FloatingVideoManager.getInstance().dismiss(false);
        }

        super.onDestroy();
    }

    @Override
    protected boolean isPageStayingStatisticsSwitchOpened() {
        return true;
    }

    @Override
    protected void onPageStayingPingback(long second) {
        super.onPageStayingPingback(second);
        // The dwell time in seconds is sent as a string, for example 42 becomes "42".
        PingbackSender.sendShowEvent(PingbackSender.storyDetailsPage, String.valueOf(second));
    }
}
