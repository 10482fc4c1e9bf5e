/*
 * Hosts the feed detail fragment under a fixed title and black background. Back presses go to the
 * fragment first, and touches above a focused text field hide the soft keyboard. Any floating
 * video still attached is dismissed when the screen is destroyed.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.BaseUiActivity;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.live.floatingvideo.FloatingVideoManager;

//详情页
@Route(path = "/app/FT_ACTIVITY_FEED_DETAIL")
public class FtFeedDetailActivity extends BaseUiActivity {

    /**
     * Created with the activity and returned by attachFragment, so onBackPressed always reaches
     * the same fragment instance that is on screen.
     */
    private FtFeedDetailFragment feedFragment = new FtFeedDetailFragment();

    @Override
    protected BaseUiFragment attachFragment() {
        return feedFragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the keyboard-hiding check handles the touch, the event is consumed and never
        // reaches the views.
        if (hideSoftKeyboardOutSide(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // The hide zone starts 10dp above the field. For example, with the field's window top
            // at 500px and 10dp being 20px, top is 480: a touch at y 470 returns true and hides
            // the keyboard, while a touch at y 490 keeps it.
            int top = l[1] - Utils.dip2px(this, 10);
            return !(ev.getY() > top);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment reports it did not handle the back press.
        if (!feedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.feed_title);
        setBackgroundResource(R.color.black);
    }

    @Override
    protected void onDestroy() {
        // Dismisses with false only when a video is attached, before the base teardown runs.
        if (FloatingVideoManager.hasVideoAttached()) {
            FloatingVideoManager.getInstance().dismiss(false);
        }
        super.onDestroy();
    }
}
