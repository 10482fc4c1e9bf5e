/*
 * Publish page shown as an H5 page. It sets the status bar icons after the base onCreate and
 * closes with a slide-down transition.
 */
package com.iqiyi.mall.rainbow.ui.publish.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.activity.H5PageActivity;

/**
 * 发布H5页面
 */
@Route(path = "/app/ACTIVITY_PUBLISH_H5")
public class PublishH5Activity extends H5PageActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_to_bottom);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarIcon(this, true, false);
    }

    /**
     * Returns false to the base class's exit-animation switch, while finish() applies the
     * slide-down transition itself.
     */
    @Override
    protected boolean isSupportExitActivityAnim() {
        return false;
    }
}
