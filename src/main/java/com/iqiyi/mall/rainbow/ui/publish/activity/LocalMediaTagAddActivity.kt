/*
 * Hosts the local-media tag-adding screen by attaching one LocalMediaTagAddFragment, hiding the
 * title bar, letting that fragment handle back presses first and closing with a slide-down
 * animation.
 */
package com.iqiyi.mall.rainbow.ui.publish.activity

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.BaseUiActivity
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.ui.publish.fragment.LocalMediaTagAddFragment

/**
 * @Description: 本地媒体新增标签页
 */
@Route(path = "/app/ACTIVITY_LOCAL_MEDIA_TAG_ADD")
class LocalMediaTagAddActivity : BaseUiActivity() {

    /**
     * Created with the activity so that attachFragment and onBackPressed always act on the same
     * instance.
     */
    private val fragment = LocalMediaTagAddFragment()

    @Override
    override fun attachFragment(): BaseUiFragment {
        return fragment
    }

    @Override
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_to_bottom)
    }

    @Override
    override fun onBackPressed() {
        // A true result from the fragment stops the default back handling; false falls through to
        // closing the activity.
        if (!fragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBar(false)
    }

}
