/*
 * Hosts the publish fragment full screen without a title bar and passes back presses and new
 * intents to it. dispatchTouchEvent first tries the base class's hiding of the keyboard on outside
 * taps, then hides the keyboard when a drag moves far enough vertically. Page-stay time is sent as
 * a pingback, and closing slides the page down.
 */
package com.iqiyi.mall.rainbow.ui.publish.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.BaseUiActivity;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.KeyboardUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.ui.publish.fragment.PublishFragment;

@Route(path = "/app/ACTIVITY_PUBLISH")
public class PublishActivity extends BaseUiActivity {

    /**
     * Y position of the last ACTION_DOWN, used as the origin for measuring drag distance.
     */
    private float touchStartY;
    private PublishFragment publishFragment = new PublishFragment();

    /**
     * Always returns false, so the touch still reaches the views and hiding the keyboard is only a
     * side effect. For example, a down at y=100 and a move to y=160 gives 60 > 50, so a focused
     * EditText loses its keyboard; a move to 140 gives 40 and does nothing.
     */
    protected boolean hideKeyboardOnScroll(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY();
            if (Math.abs(dy - touchStartY) > 50) {
                View v = getCurrentFocus();
                if (v instanceof EditText) {
                    KeyboardUtil.hideKeyboard((EditText) v);
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    protected BaseUiFragment attachFragment() {
        return publishFragment;
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Because of the short-circuit, when the outside check consumes the event the scroll check
        // never runs, so touchStartY is not updated for that down event.
        if (hideSoftKeyboardOutSide(event) || hideKeyboardOnScroll(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected boolean isPageStayingStatisticsSwitchOpened() {
        return true;
    }

    @Override
    protected void onPageStayingPingback(long staying) {
        super.onPageStayingPingback(staying);
        PingbackSender.sendShowEvent(PingbackSender.editContentPage, String.valueOf(staying));
    }

    @Override
    public void onBackPressed() {
        if (!publishFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_to_bottom);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        publishFragment.onNewIntent(intent);
    }
}
