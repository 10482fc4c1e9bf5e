/*
 * Hosts a two-screen flow for adding a tag: a tag list fragment, handed to the base class as its
 * main fragment, and a search fragment added to the container, with currentTab choosing which one
 * is shown. The list fragment's listener forwards fetched categories to the search fragment. It
 * also switches to search when the search bar or a category is picked. A blurred snapshot is laid
 * behind the content, and touch handling hides the keyboard on a vertical drag that starts below
 * the focused field.
 */
package com.iqiyi.mall.rainbow.ui.tag

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.BaseUiActivity
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.ViewUtils
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.tag.TagCategoryBean

import kotlin.math.abs

@Route(path = "/app/ACTIVITY_TAG_ADD")
class TagAddActivity : BaseUiActivity() {
    private val tagListFragment = TagListFragment()
    private val searchFragment = SearchTagFragment()
    /**
     * 0 shows the tag list; any other value shows the search fragment, and back presses go to
     * whichever fragment is shown.
     */
    private var currentTab: Int = 0
    /**
     * Raw coordinates of an ACTION_DOWN that qualified for keyboard hiding; -1 in both means no
     * gesture is being tracked.
     */
    private var downX = -1f
    private var downY = -1f
    /**
     * A move must exceed this many pixels on an axis to count, compared against raw coordinate
     * deltas.
     */
    private var touchSlop = 25


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before updateFragmentVisibility, whose show and hide calls act on the search
        // fragment.
        addFragments()
        showTitleBar(false)
        tagListFragment.setListener(object : TagListFragment.ActionUpdateListener {
            override fun onTagInfoSelected(viewInfo: ViewUtils.ViewInfoBean, offsetY: Int) {
                // Picking a category or the search bar switches to the search tab and passes the
                // bar's position plus offsetY, which the list fragment sets to 0, 1 or 2.
                currentTab = 1
                updateFragmentVisibility()
                searchFragment.setEntryInfo(viewInfo, offsetY)
            }

            override fun onTagListUpdated(
                defaultCategories: List<TagCategoryBean>?,
                tagCategories: List<TagCategoryBean>?
            ) {
                // Keeps the search fragment's categories in step with each successful list load.
                searchFragment.setData(defaultCategories, tagCategories)
            }
        })
        currentTab = 0
        updateFragmentVisibility()
        addBackgroundLayout()
    }

    override fun attachFragment(): BaseUiFragment {
        return tagListFragment
    }

    /**
     * The exit animation slides this screen down, while no_anim keeps the screen underneath still.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_to_bottom)
    }

    /**
     * Tracks a gesture that starts at least 55 dp below a focused EditText: a vertical drag past
     * touchSlop hides the keyboard and clears focus, while a sideways drag past touchSlop abandons
     * it. Example: down at (200, 500), then a move to (230, 505) has dx 30 and resets; a move to
     * (210, 540) instead has dx 10, dy 40 and hides. Returns false in every branch.
     */
    override fun hideSoftKeyboardOutSide(event: MotionEvent?): Boolean {
        when {
            event != null && event.action == MotionEvent.ACTION_DOWN -> {
                val v: View? = currentFocus
                // Each new touch resets tracking first, so a stale down point never carries into
                // the next gesture.
                downX = -1f;downY = -1f
                if (isShouldHideInput(v, event)) {
                    downX = event.rawX
                    downY = event.rawY
                }
            }
            event != null && event.action == MotionEvent.ACTION_MOVE -> {
                if (downX > -1 && downY > -1) {
                    // Horizontal movement is checked first, so a diagonal drag past the slop on
                    // both axes is dropped rather than hiding the keyboard.
                    if (abs(event.rawX - downX) > touchSlop) {
                        downX = -1f;downY = -1f
                    } else if (abs(event.rawY - downY) > touchSlop) {
                        val v: View? = currentFocus
                        val imm =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(
                            v?.windowToken,
                            0
                        )
                        v?.clearFocus()
                        downX = -1f;downY = -1f
                    }
                }

            }
        }
        return false
    }

    /**
     * True only when the focused view is an EditText and the touch y is at or below its bottom
     * edge plus 55 dp. Example: field top 100 with height 40 gives 140; if dip2px(55) returns 165,
     * touches with y of 305 or more qualify.
     */
    override fun isShouldHideInput(v: View?, event: MotionEvent?): Boolean {
        var isShouldHideKeyboard = false
        if (v != null && (v is EditText) && event != null) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val top = leftTop[1] + v.height
            isShouldHideKeyboard = event.y >= (top + Utils.dip2px(this, 55f))
        }
        return isShouldHideKeyboard
    }


    fun showTagList() {
        currentTab = 0
        updateFragmentVisibility()
    }

    private fun addFragments() {
        supportFragmentManager.beginTransaction().apply {
            add(R.id.rl_container, searchFragment)
            commit()
        }
    }


    /**
     * Each call commits one transaction that shows one fragment and hides the other.
     */
    fun updateFragmentVisibility() {
        supportFragmentManager.beginTransaction().apply {
            if (currentTab == 0) {
                show(tagListFragment)
                hide(searchFragment)
            } else {
                hide(tagListFragment)
                show(searchFragment)
            }
            commit()
        }
    }

    /**
     * Back goes only to the visible fragment, without the default activity handling; the list
     * fragment finishes the activity.
     */
    override fun onBackPressed() {
        if (currentTab == 0) {
            tagListFragment.onBackPressed()
        } else {
            searchFragment.onBackPressed()
        }
    }

    /**
     * Builds a vertical layout holding a centre-cropped blurred snapshot sized to screen width by
     * screen height plus status bar height, followed by an empty wrap_content RecyclerView. Any
     * exception is printed and the screen stays without a background.
     */
    private fun addBackgroundLayout() {
        try {
            val lp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            val layout = LinearLayout(this)
            layout.layoutParams = lp
            layout.orientation = LinearLayout.VERTICAL

            val imageView = ImageView(this)
            imageView.layoutParams = LinearLayout.LayoutParams(
                Utils.getScreenWidth(this),
                Utils.getScreenHeight(this) + Utils.getStatusHeight(this)
            )
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setImageBitmap(BlurBuilder.blurSnapshot(this))
            layout.addView(imageView)

            val rv = RecyclerView(this)
            rv.layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layout.addView(rv)

            // Index 0 puts the layout first among container's children, beneath the content
            // already there.
            container.addView(layout, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases BlurBuilder's bitmaps once the activity that showed the blurred snapshot is
        // gone.
        BlurBuilder.releaseBitmaps()
    }
}
