/*
 * Hosts one fragment in a single container and hides the soft keyboard when a touch lands outside
 * the focused text field. onCreate makes the window pan above the keyboard, inflates the container
 * layout and places whatever fragment the subclass's attachFragment returns. Every touch passes
 * through dispatchTouchEvent, which checks the focused view before normal delivery.
 */
package com.iqiyi.mall.common.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.iqiyi.mall.common.R;

public abstract class BaseUiActivity extends MallBaseActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The result is ignored and the event is always passed on, so a tap elsewhere both closes
        // the keyboard and reaches its target.
        hideSoftKeyboardOutSide(ev);
        return super.dispatchTouchEvent(ev);
    }

    protected boolean hideSoftKeyboardOutSide(MotionEvent ev) {
        // Only the press starts the check, so a drag or release does not close the keyboard again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                v.clearFocus();
                return true;
            }
        }
        return false;
    }

    protected boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Edges count as outside: a field at left 100 with width 200 spans 100 to 300, and a
            // touch at x 100 or x 300 hides the keyboard.
            return !(event.getX() > left) ||
                    !(event.getX() < right) ||
                    !(event.getY() > top) ||
                    !(event.getY() < bottom);
        }
        return false;
    }

    protected abstract BaseUiFragment attachFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//键盘弹出时平移窗口内容
        setContentView(R.layout.activity_fragment);
        // A null fragment leaves the container empty.
        BaseUiFragment fragment = attachFragment();
        // replace drops the fragment restored after a recreation, so the container holds only the
        // one the subclass keeps and calls.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_container, fragment).commit();
        }
    }

    /**
     * These hooks are no-op defaults, so subclasses need not implement them.
     */
    @Override
    public void initParams() {

    }

    @Override
    public void findViewByIds(View view) {

    }

    @Override
    public void addListener() {

    }

    protected String tag() {
        return "BaseUiActivity";
    }
}
