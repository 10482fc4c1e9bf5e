/*
 * Runs the tag search screen: a search bar that grows from an entry rectangle into its title-bar
 * slot, a tab strip, and a view pager with one results page plus one page per tag category.
 * setData builds the pager and tabs once, and setEntryInfo stores the starting rectangle. On the
 * next pre-draw, positionSearchBar moves the bar back to that rectangle and animateEnter plays it
 * forward to rest. Typed keywords go to every page, and the server results go to every page only
 * if the field still holds the same keyword. A back press plays the same geometry in reverse and
 * then hands control to TagAddActivity.showTagList; broadcast notifications can finish the
 * activity or switch pages.
 */
package com.iqiyi.mall.rainbow.ui.tag

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.iqiyi.mall.common.base.BaseRvFragment
import com.iqiyi.mall.common.util.StatusBarUtil
import com.iqiyi.mall.common.util.ViewUtils
import com.iqiyi.mall.common.util.ViewUtils.ViewInfoBean
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.tag.TagCategoryBean
import com.iqiyi.mall.rainbow.presenter.TagPresenter
import com.iqiyi.mall.rainbow.util2.ViewExtensions
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class SearchTagFragment : BaseRvFragment(), NotificationUtil.NotificationCenterDelegate {

    /**
     * True from the start of animateExit until its animation ends; it blocks a second exit and
     * makes the text watcher ignore the setText("") calls made while exiting.
     */
    private var exiting = false
    /**
     * Duration in milliseconds shared by every enter and exit animation, so the bar, labels, tabs
     * and pager move together.
     */
    private val animDuration = 300L
    /**
     * Longer input is cut to this length, which re-enters the text watcher with the shortened
     * text.
     */
    private val maxSearchLength = 20   //最多搜索20个字符
    /**
     * Screen rectangle of the entry view, set by setEntryInfo; it is the start of the enter
     * animation and the end of the exit animation.
     */
    private var searchBarInfo = ViewInfoBean()
    /**
     * Matched by id against categories to give each category page its initial tags; the whole list
     * also goes to the first page.
     */
    private var allTags: List<TagCategoryBean>? = null
    /**
     * Each entry gets one tab and one pager page, placed after the leading results page.
     */
    private var categories: List<TagCategoryBean>? = null
    /**
     * Created once by setupViewPager; until then every pagerAdapter?. call below does nothing.
     */
    private var pagerAdapter: SearchPagerAdapter? = null


    override fun initView(view: View) {
        super.initView(view)
        // Each observer added here is removed under the same id in onDestroyView.
        NotificationUtil.getInstance()
            .addObserver(this, R.id.EVENT_ID_ADD_TAG_ID)
        NotificationUtil.getInstance()
            .addObserver(this, R.id.EVENT_ID_SEARCH_TAG_MORE)
        NotificationUtil.getInstance()
            .addObserver(this, R.id.EVENT_ID_SEARCH_TAG_EMPTY)
        setBackgroundColor(ViewExtensions.getColor(view, R.color.c25))
        StatusBarUtil.setStatusBarIcon(activity, false, true)
        showStatusBarBgWhenTransparent()
        statusBarView.setBackgroundColor(ViewExtensions.getColor(view, R.color.c25))

        setupTitleBar()
    }

    private fun setupTitleBar() {
        showTitleView()
        LayoutInflater.from(context).inflate(R.layout.view_tag_search_title, titleView, true)
        val bodyView = bodyView
        val layoutParams = bodyView.getLayoutParams() as RelativeLayout.LayoutParams
        // Without the BELOW rule the body starts at the top of its parent, so the tabs and pager
        // can slide up under the title area during the animations.
        layoutParams.removeRule(RelativeLayout.BELOW)

        requireView().findViewById<TextView>(R.id.tv_back).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        requireView().findViewById<EditText>(R.id.et_searchbar).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // animateExit clears the field while the bar shrinks, and without this guard that
                // would reset the pages partway through the animation.
                if (exiting) {
                    return
                }
                // An empty field hides the delete icon and returns every page to its no-keyword
                // state, because performSearch ignores empty keywords.
                if (s == null || s.length == 0) {
                    ViewExtensions.setVisibleOrGone(requireView().findViewById<ImageView>(R.id.iv_delete), false)
                    pagerAdapter?.exitAllFragments()
                } else {
                    ViewExtensions.setVisibleOrGone(requireView().findViewById<ImageView>(R.id.iv_delete), true)
                    // Example: pasting 25 characters shows the toast, and setText keeps the first
                    // 20, so the watcher runs again and searches those 20; text over the limit is
                    // never searched.
                    if (s.length > maxSearchLength) {
                        showToast(String.format(getString(R.string.publish_tag_search_key_oversize), maxSearchLength))
                        requireView().findViewById<EditText>(R.id.et_searchbar).setText(s.subSequence(0, maxSearchLength))
                    } else {
                        performSearch(requireView().findViewById<EditText>(R.id.et_searchbar).text.toString())
                    }
                }
            }

            // Keeps the cursor at the end of the text, capped at maxSearchLength, including after
            // the truncating setText above.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    requireView().findViewById<EditText>(R.id.et_searchbar).setSelection(Math.min(s.length, maxSearchLength))
                }
            }
        })

        // Searches the current text right away, as typing does, after closing the keyboard; empty
        // text is ignored by performSearch.
        requireView().findViewById<TextView>(R.id.tv_search).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                val editText = requireView().findViewById<EditText>(R.id.et_searchbar)
                ViewExtensions.hideKeyboard(editText)
                editText.clearFocus()
                performSearch(editText.text.toString())
            }
        })

        // Setting empty text also runs the watcher's empty branch, since exiting is false outside
        // the exit animation.
        requireView().findViewById<ImageView>(R.id.iv_delete).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                requireView().findViewById<EditText>(R.id.et_searchbar).setText("")
                ViewExtensions.setVisibleOrGone(requireView().findViewById<ImageView>(R.id.iv_delete), false)
                pagerAdapter?.exitAllFragments()
            }
        })
    }

    /**
     * Does nothing until categories is set. Binding the indicator to the pager keeps the selected
     * tab and the current page in step, and the adapter's count of categories plus one matches the
     * pager's pages.
     */
    private fun setupTabs() {
        val cats = categories ?: return
        val navigator = CommonNavigator(context)
        navigator.adapter = TagTabAdapter(cats, this)
        requireView().findViewById<MagicIndicator>(R.id.mi_tabs).setNavigator(navigator)
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.mi_tabs), requireView().findViewById<ViewPager>(R.id.vp_tag))
    }

    /**
     * Builds the pages only once, with the results page at index 0 and then one page per category
     * in order. Example: categories [A, B] with allTags holding only B gives [results, A with no
     * tags, B with B's tags]. allTags must be non-null whenever categories is non-empty, or the !!
     * throws. Setting the offscreen limit to the page count keeps every page's fragment attached
     * while the user swipes.
     */
    private fun setupViewPager() {
        if (pagerAdapter != null) {
            return
        }
        val cats = categories ?: return
        var fragments = ArrayList<TagSearchFragment>()
        fragments.add(TagSearchResultFragment.create(allTags))
        for (i in cats.indices) {
            var has = false
            for (j in allTags!!.indices) {
                if (cats[i].id.equals(allTags!![j].id)) {
                    fragments.add(TagSearchFragment.newInstance(cats[i].id, allTags!![j]))
                    has = true
                    break
                }
            }
            if (!has) {
                fragments.add(TagSearchFragment.newInstance(cats[i].id))
            }
        }
        pagerAdapter = SearchPagerAdapter(fragments, childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.vp_tag).setAdapter(pagerAdapter)
        requireView().findViewById<ViewPager>(R.id.vp_tag).setOffscreenPageLimit(fragments.size)
    }

    /**
     * Registers a one-shot pre-draw listener, so positionSearchBar measures the bar after layout
     * has given it its final size. The listener removes itself first so it fires only once, and
     * returning true lets the frame draw with the new transforms.
     */
    private fun runAfterLayout(view: View) {
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                view.viewTreeObserver.removeOnPreDrawListener(this)

                positionSearchBar()
                animateEnter()

                return true
            }

        })
    }

    /**
     * Puts every view back to its resting transform after an exit but leaves the bar and the
     * overlay label at alpha 0. The next entry then starts hidden until positionSearchBar shows
     * them at the entry rectangle.
     */
    private fun resetViewStates() {
        val searchBar = requireView().findViewById<EditText>(R.id.et_searchbar)
        searchBar.scaleX = 1f
        searchBar.scaleY = 1f
        searchBar.translationX = 0f
        searchBar.translationY = 0f
        searchBar.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        searchBar.hint = ""
        searchBar.alpha = 0f

        val tvSearch = requireView().findViewById<TextView>(R.id.tv_search_for_anim)
        tvSearch.text = getString(R.string.publish_tag_search_hint)
        tvSearch.setTextColor(ViewExtensions.getColor(tvSearch, R.color.white_50))
        tvSearch.translationX = 0f
        tvSearch.translationY = 0f
        tvSearch.alpha = 0f

        val ivSearch = requireView().findViewById<ImageView>(R.id.iv_delete)
        ivSearch.translationX = 0f
        ivSearch.translationY = 0f
        ivSearch.alpha = 1f

        val tvBack = requireView().findViewById<TextView>(R.id.tv_back)
        tvBack.alpha = 1f

        val tvConfirm = requireView().findViewById<TextView>(R.id.tv_search)
        tvConfirm.alpha = 1f

        val miTags = requireView().findViewById<MagicIndicator>(R.id.mi_tabs)
        miTags.translationY = 0f

        val vpTags = requireView().findViewById<ViewPager>(R.id.vp_tag)
        vpTags.translationY = 0f
    }

    private fun setupContent() {
        setupViewPager()
        setupTabs()
    }

    /**
     * Each page gets the keyword before any results arrive; then page 1 of up to 20 results is
     * requested. A response is applied only if the field still reads the same keyword. Example:
     * typing "a" then "ab" sends two requests, and a late reply for "a" is dropped because the
     * field reads "ab". The view check skips replies that arrive after the view is gone, and
     * failures change nothing.
     */
    private fun performSearch(keyword: String) {
        if (keyword.length > 0) {
            pagerAdapter?.dispatchSearch(keyword)
            TagPresenter().searchTag(keyword, null, 1, 20, object : BasePresenter.OnRequestDataListener<List<TagCategoryBean>> {
                override fun returnDataSuccess(list: List<TagCategoryBean>?) {
                    val requestKeyword = keyword
                    val rootView = view ?: return
                    val currKeyword = rootView.findViewById<EditText>(R.id.et_searchbar).text.toString()
                    if (requestKeyword.equals(currKeyword)) {
                        pagerAdapter?.dispatchResults(list)
                    }
                }

                override fun returnDataFailed(errorCode: String?, errorMsg: String?) {

                }
            })
        }
    }

    // dip2px 为受保护方法，供导航适配器换算尺寸
    fun dipToPx(dp: Float): Int {
        return dip2px(dp)
    }

    /**
     * Places the bar at the entry rectangle before animateEnter; it returns early before layout,
     * when a zero final size would make the scale infinite.
     */
    protected fun positionSearchBar() {
        val finalInfo = ViewUtils.calcuViewInfo(requireView().findViewById<EditText>(R.id.et_searchbar))
        if (finalInfo.width == 0 || finalInfo.height == 0) {
            return
        }
        var width = searchBarInfo.width
        var height = searchBarInfo.height
        // Translation needed so the bar, scaled around its centre, has its left and top at the
        // entry rectangle. Example: final x 0 and width 300, entry x 40 and width 100, give scale
        // 1/3 and xTrans = 40 - (150 - 50) = -60, so the scaled left edge sits at 0 + 150 - 50 -
        // 60 = 40. Widths are halved with integer division.
        var xTrans = ((searchBarInfo.x - finalInfo.x) - (finalInfo.width / 2 - width / 2)).toFloat()
        var yTrans = ((searchBarInfo.y - finalInfo.y) - (finalInfo.height / 2 - height / 2)).toFloat()
        var scaleX = width.toFloat() / finalInfo.width.toFloat()
        var scaleY = height.toFloat() / finalInfo.height.toFloat()
        val searchBar = requireView().findViewById<EditText>(R.id.et_searchbar)
        searchBar.scaleX = scaleX
        searchBar.scaleY = scaleY
        searchBar.translationX = xTrans
        searchBar.translationY = yTrans
        searchBar.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        searchBar.hint = ""
        searchBar.clearFocus()
        searchBar.alpha = 1f

        // The overlay label shows the hint text unscaled at the entry rectangle's top-left while
        // the bar itself has its hint and icon removed.
        val tvSearch = requireView().findViewById<TextView>(R.id.tv_search_for_anim)
        tvSearch.visibility = View.VISIBLE
        tvSearch.text = getString(R.string.publish_tag_search_hint)
        tvSearch.setTextColor(ViewExtensions.getColor(tvSearch, R.color.white_50))
        tvSearch.translationX = (searchBarInfo.x - finalInfo.x).toFloat()
        tvSearch.translationY = (searchBarInfo.y - finalInfo.y).toFloat()
        tvSearch.alpha = 1f

        val ivSearch = requireView().findViewById<ImageView>(R.id.iv_delete)
        ivSearch.translationX = 0f
        ivSearch.translationY = 0f
        ivSearch.alpha = 1f

        // Back and confirm start hidden and fade in during animateEnter.
        val tvBack = requireView().findViewById<TextView>(R.id.tv_back)
        tvBack.alpha = 0f
        val tvConfirm = requireView().findViewById<TextView>(R.id.tv_search)
        tvConfirm.alpha = 0f

        val miTags = requireView().findViewById<MagicIndicator>(R.id.mi_tabs)
        // Tabs and pager shift by the bar's vertical offset so they travel with it.
        miTags.translationY = yTrans

        val vpTags = requireView().findViewById<ViewPager>(R.id.vp_tag)
        vpTags.translationY = yTrans
    }

    protected fun animateEnter() {

        // Every view animates to zero translation and scale 1. Only the bar's end listener
        // restores the search icon and hint, hides the overlay label and opens the keyboard.
        requireView().findViewById<EditText>(R.id.et_searchbar).animate()?.setDuration(animDuration)?.scaleX(1f)?.scaleY(1f)
            ?.translationX(0f)?.translationY(0f)
            ?.setInterpolator(AccelerateDecelerateInterpolator())
            ?.setListener(object: Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    val searchBar = requireView().findViewById<EditText>(R.id.et_searchbar)
                    searchBar.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ViewExtensions.getDrawable(searchBar, R.mipmap.ic_search_tag_add), null, null, null)
                    searchBar.hint = getString(R.string.publish_tag_search_hint)
                    ViewExtensions.setVisibleOrGone(requireView().findViewById<TextView>(R.id.tv_search_for_anim), false)
                    ViewExtensions.showKeyboard(requireView().findViewById<EditText>(R.id.et_searchbar))
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            ?.start()

        requireView().findViewById<TextView>(R.id.tv_search_for_anim).animate()?.setDuration(animDuration)
            ?.translationX(0f)?.translationY(0f)
            ?.start()

        requireView().findViewById<TextView>(R.id.tv_back).animate()?.setDuration(animDuration)?.alpha(1f)?.start()
        requireView().findViewById<TextView>(R.id.tv_search).animate()?.setDuration(animDuration)?.alpha(1f)?.start()
        requireView().findViewById<MagicIndicator>(R.id.mi_tabs).animate()?.setDuration(animDuration)?.translationY(0f)?.start()
        requireView().findViewById<ViewPager>(R.id.vp_tag).animate()?.setDuration(animDuration)?.translationY(0f)?.start()
    }

    protected fun animateExit(): Boolean {
        // Parsed as (activity non-null and finishing) or exiting; in either case the back press is
        // consumed without a new animation.
        if (activity != null && activity!!.isFinishing || exiting) {
            return true
        }
        exiting = true
        // Read before the field is cleared, because it decides the overlay text, its colour and
        // whether the delete icon takes part in the exit.
        val hasText = requireView().findViewById<EditText>(R.id.et_searchbar).text.length > 0

        //将搜索文本给textview
        val tvSearch = requireView().findViewById<TextView>(R.id.tv_search_for_anim)
        tvSearch.text = if(!hasText) getString(R.string.publish_tag_search_hint) else requireView().findViewById<EditText>(R.id.et_searchbar).text.toString()
        tvSearch.setTextColor(ViewExtensions.getColor(tvSearch, if (hasText) R.color.color_ffeeeeee else R.color.white_50))
        ViewExtensions.setVisibleOrGone(tvSearch, true)  //显示
        requireView().findViewById<EditText>(R.id.et_searchbar).setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null,null, null)
        requireView().findViewById<EditText>(R.id.et_searchbar).hint = ""
        // Runs while exiting is true, so the text watcher does nothing here.
        requireView().findViewById<EditText>(R.id.et_searchbar).setText("")
        requireView().findViewById<EditText>(R.id.et_searchbar).clearFocus()

        ViewExtensions.setVisibleOrGone(requireView().findViewById<ImageView>(R.id.iv_delete), hasText)

        // Uses the same geometry as positionSearchBar but as the target, so the bar shrinks back
        // onto the entry rectangle.
        val finalInfo: ViewInfoBean = ViewUtils.calcuViewInfo(requireView().findViewById<EditText>(R.id.et_searchbar))
        var width = searchBarInfo.width
        var height = searchBarInfo.height
        var xTrans = ((searchBarInfo.x - finalInfo.x) - (finalInfo.width / 2 - width / 2)).toFloat()
        var yTrans = ((searchBarInfo.y - finalInfo.y) - (finalInfo.height / 2 - height / 2)).toFloat()
        var scaleX = width.toFloat() / finalInfo.width.toFloat()
        var scaleY = height.toFloat() / finalInfo.height.toFloat()

        requireView().findViewById<EditText>(R.id.et_searchbar).animate()?.setDuration(animDuration)
            ?.scaleX(scaleX)?.scaleY(scaleY)
            ?.translationX(xTrans)?.translationY(yTrans)
            ?.setListener(object: AnimatorListenerAdapter() {

                // exiting is cleared before the field is reset, so this setText("") passes through
                // the watcher's empty branch. The cast requires the host activity to be
                // TagAddActivity.
                override fun onAnimationEnd(animation: Animator) {
                    exiting = false
                    resetViewStates()
                    // 收起键盘及光标
                    requireView().findViewById<EditText>(R.id.et_searchbar).setText("")
                    ViewExtensions.hideKeyboard(requireView().findViewById<EditText>(R.id.et_searchbar))
                    requireView().findViewById<EditText>(R.id.et_searchbar).clearFocus()
                    pagerAdapter?.exitAllFragments()
                    (activity as TagAddActivity).showTagList()
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            ?.start()

        requireView().findViewById<TextView>(R.id.tv_search_for_anim).animate()?.setDuration(animDuration)
            ?.translationX((searchBarInfo.x - finalInfo.x).toFloat())?.translationY((searchBarInfo.y - finalInfo.y).toFloat())
            ?.start()

        requireView().findViewById<TextView>(R.id.tv_back).animate()?.setDuration(animDuration)?.alpha(0f)?.start()
        requireView().findViewById<TextView>(R.id.tv_search).animate()?.setDuration(animDuration)?.alpha(0f)?.start()
        requireView().findViewById<MagicIndicator>(R.id.mi_tabs).animate()?.setDuration(animDuration)?.translationY(yTrans)?.start()
        requireView().findViewById<ViewPager>(R.id.vp_tag).animate()?.setDuration(animDuration)?.translationY(yTrans)?.start()
        // The delete icon is shown and animated away only when there was text; otherwise it was
        // just hidden.
        if (hasText) {
            requireView().findViewById<ImageView>(R.id.iv_delete).animate()?.setDuration(animDuration)
                ?.translationX(-(searchBarInfo.x - finalInfo.x).toFloat())?.translationY(yTrans)
                ?.alpha(0f)
                ?.start()
        }

        // Always true, so every back press is consumed here and leaving the screen goes through
        // showTagList.
        return true
    }

    override fun attachData(infos: ArrayList<BaseRvItemInfo>) {
    }

    override fun onBackPressed(): Boolean {
        return animateExit()
    }

    override fun onDestroyView() {
        NotificationUtil.getInstance()
            .removeObserver(this, R.id.EVENT_ID_ADD_TAG_ID)
        NotificationUtil.getInstance()
            .removeObserver(this, R.id.EVENT_ID_SEARCH_TAG_MORE)
        NotificationUtil.getInstance()
            .removeObserver(this, R.id.EVENT_ID_SEARCH_TAG_EMPTY)
        super.onDestroyView()
    }

    /**
     * The index uses pager numbering, where 0 is the results page; setData should run first so the
     * pager has pages to select.
     */
    fun setEntryInfo(info: ViewInfoBean, index: Int) {
        searchBarInfo = info
        runAfterLayout(requireView().findViewById<EditText>(R.id.et_searchbar))
        requireView().findViewById<ViewPager>(R.id.vp_tag).setCurrentItem(index)
    }

    /**
     * Each call stores the new lists and rebuilds the tabs, but the pager pages built by the first
     * call with categories are kept.
     */
    fun setData(categories: List<TagCategoryBean>?, allTags: List<TagCategoryBean>?) {
        this.categories = categories
        this.allTags = allTags
        setupContent()
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            R.id.EVENT_ID_ADD_TAG_ID -> {
                activity?.finish()  //完成后就结束
            }
            R.id.EVENT_ID_SEARCH_TAG_EMPTY -> {
                requireView().findViewById<ViewPager>(R.id.vp_tag).setCurrentItem(0)  //返回到搜索首页
            }
            R.id.EVENT_ID_SEARCH_TAG_MORE -> {
                // The category id comes from the first argument when that is a String; otherwise
                // it is empty and most likely matches no category.
                val catId: String = if (args.isNotEmpty() && args[0] is String) args[0] as String else ""
                // Requires setData to have set categories, or the !! throws.
                val cats = categories!!
                for (i in cats.indices) {
                    if (cats[i].id.equals(catId)) {
                        // The offset of one skips the results page. Example: a match at
                        // categories[2] opens page 3, and no match leaves the page unchanged.
                        requireView().findViewById<ViewPager>(R.id.vp_tag).setCurrentItem(i + 1)   //切页到具体的tab
                        break
                    }
                }
            }
        }
    }

    /**
     * Holds the fixed page list from setupViewPager and sends each call to every page in order,
     * including pages not on screen.
     */
    class SearchPagerAdapter : FragmentStatePagerAdapter {
        private var fragments: List<TagSearchFragment>

        constructor(fragments: List<TagSearchFragment>, fm: FragmentManager): super(fm) {
            this.fragments = fragments
        }

        override fun getCount(): Int {
            return this.fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return this.fragments[position]
        }

        fun dispatchResults(result: List<TagCategoryBean>?) {
            for (fragment in fragments) {
                fragment.showSearchResult(result)
            }
        }

        fun dispatchSearch(keyword: String) {
            for (fragment in fragments) {
                fragment.setSearchKey(keyword)
            }
        }

        fun exitAllFragments() {
            for (fragment in fragments) {
                fragment.refresh()
            }
        }
    }

}
