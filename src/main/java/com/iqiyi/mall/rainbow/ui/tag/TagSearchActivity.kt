/*
 * Hosts a SearchTagFragment as its only fragment, with no title bar and the window panning for the
 * soft keyboard. Back presses go to the fragment first and fall to the default behaviour only when
 * it returns false. The keyboard-hiding check matches TagAddActivity's: touches at least 55 dp
 * below the focused EditText's bottom edge qualify.
 */
package com.iqiyi.mall.rainbow.ui.tag

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.BaseUiActivity
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils

@Route(path = "/app/ACTIVITY_TAG_SEARCH")
class TagSearchActivity : BaseUiActivity() {
    private val searchFragment = SearchTagFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pan mode moves the window rather than resizing it when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        showTitleBar(false)
    }

    override fun attachFragment(): BaseUiFragment {
        return searchFragment
    }

    override fun onBackPressed() {
        if (!searchFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun isShouldHideInput(v: View, event: MotionEvent): Boolean {
        var isShouldHideKeyboard = false
        if (v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val flagView: Int = leftTop[1] + v.getHeight()
            isShouldHideKeyboard = event.y >= (flagView + Utils.dip2px(this, 55f))
        }
        return isShouldHideKeyboard
    }
}
