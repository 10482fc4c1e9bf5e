/*
 * Shows a web page on a half-transparent screen with no title bar and no exit animation. It reuses
 * the parent's fragment hosting, reading the URL and an optional background color from the "param"
 * Bundle. On Lollipop and later it also tints the status bar with a translucent color and sets its
 * icons through StatusBarUtil.
 */
package com.iqiyi.mall.rainbow.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.rainbow.R;

@Route(path = "/app/ACTIVITY_HALF_TRANSPARENT_H5")
public class H5HalfTransparentActivity extends H5PageActivity {

    @Override
    protected boolean isSupportExitActivityAnim() {
        return false;
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void findViewByIds(View view) {
        Bundle bundle = getIntent().getBundleExtra("param");
        // With no "param" Bundle, no fragment is added and the screen stays empty.
        if (bundle != null) {
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putString("H5_URL", bundle.getString("url"));
            addFragment(fragmentBundle);
            int bgColor = bundle.getInt("H5_BGCOLOR");
            // getInt returns 0 when "H5_BGCOLOR" is absent, so a missing color makes the fragment
            // background transparent instead.
            if(bgColor != 0) {
                setFragmentBackgroundColor(bgColor);
            } else {
                setFragmentFlag(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarIcon(this, false, false);
            getWindow().setStatusBarColor(getResources().getColor(R.color.half_trans_d9));
        }
    }
}
