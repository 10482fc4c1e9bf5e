/*
 * Hosts the topic search fragment without a title bar. Back presses go to the fragment first, and
 * finish() closes the page with a slide-down transition.
 */
package com.iqiyi.mall.rainbow.ui.publish.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.BaseUiActivity;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.publish.fragment.TopicSearchFragment;

@Route(path = "/app/ACTIVITY_TOPIC")
public class TopicActivity extends BaseUiActivity {

    private TopicSearchFragment topicFragment = new TopicSearchFragment();

    @Override
    protected BaseUiFragment attachFragment() {
        return topicFragment;
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it has handled back itself; only otherwise does the
        // activity perform its default back handling.
        if (!topicFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_to_bottom);
    }
}
