/*
 * Base fragment for a paged feed list, where subclasses implement requestData to fetch a page and
 * updateFeedList or showLoadError take the outcome. fetchPageData does the first load, pull-down
 * calls refreshPage, and pull-up calls loadMore. All three share pageKey and recommendId, which a
 * refresh resets to empty and to the external recommend id. Results are wrapped as
 * FourtryHomePageData in feedItems, the list the adapter renders directly, so every change ends
 * with notifyDataSetChanged. Comment actions from the adapter open a CommentDialogFragment and
 * fill it after a delay through CommentRunnable.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.mall.common.base.TabBaseFragment
import com.iqiyi.mall.common.config.AppConfig
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.common.view.pull2refresh.XRVRainbowRecyclerFooter
import com.iqiyi.mall.common.view.pull2refresh.XRVRainbowRecyclerHeader
import com.iqiyi.mall.common.view.pull2refresh.XRefreshView
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.analytics.PingbackSender
import com.iqiyi.mall.rainbow.beans.Target
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData
import com.iqiyi.mall.rainbow.fourtry.feed.FourtryHomeAdapter
import com.iqiyi.mall.rainbow.presenter.FourtryCommunityPresenter
import com.iqiyi.mall.rainbow.ui.article.CommentDialogFragment
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder
import com.iqiyi.mall.rainbow.util.TargetRouter

abstract class FeedListFragment : TabBaseFragment(), View.OnClickListener {

    abstract fun requestData(isFirstOrRefresh: Boolean, loadMore: Boolean)

    private var adapter: FourtryHomeAdapter? = null
    lateinit var feedRecyclerView: RecyclerView
    lateinit var containerFl: FrameLayout
    lateinit var feedRefreshView: XRefreshView
    /**
     * The adapter is built over this same list, so it may also hold a leading type-6 entry and
     * trailing type-5 entries besides wrapped feed items.
     */
    val feedItems = mutableListOf<FourtryHomePageData>()
    var pageKey: String? = ""
    var presenter: FourtryCommunityPresenter? = null
    var contentFrame: FrameLayout? = null
    /**
     * Kept so that first loads and refreshes can restore recommendId to the value from
     * setExternalRecommendId; null falls back to empty.
     */
    private var externalRecommendId: String? = ""
    var recommendId: String? = ""

    private fun loadMore() {
        requestData(false, true)
    }

    /**
     * Returns paging to the start and calls setLoadComplete(false), undoing the
     * setLoadComplete(true) that updateFeedListWithHeader makes when more pages exist.
     */
    private fun resetForRefresh() {
        pageKey = ""
        recommendId = externalRecommendId ?: ""
        feedRefreshView.setLoadComplete(false)

        val playerView = RBWPlayerViewBuilder.Builder(activity).playerView
        playerView?.resetMuteMode()

    }

    protected fun refreshPage() {
        resetForRefresh()
        requestData(true, false)
    }

    /**
     * Creates the presenter only once; both flags are false, so the result clears the list and
     * ends by hiding the loading view.
     */
    override fun fetchPageData() {
        super.fetchPageData()
        if (presenter == null) {
            presenter = FourtryCommunityPresenter()
        }
        pageKey = ""
        recommendId = externalRecommendId ?: ""
        requestData(false, false)
    }

    fun showLoadError(uiMessage: String?, toastMessage: String?) {
        // With nothing shown yet, the error replaces the page; otherwise the items stay and only a
        // toast appears. Both indicators are stopped because either kind of request may have
        // failed.
        if (feedItems.isEmpty()) {
            showErrorUI(uiMessage)
        } else {
            ToastUtils.showText(activity, toastMessage)
        }
        feedRefreshView.stopRefresh()
        feedRefreshView.stopLoadMore()
    }

    override fun findViews(findView: View) {
        feedRecyclerView = findView.findViewById(R.id.mFeedListRV)
        containerFl = findView.findViewById(com.iqiyi.rainbow.R.id.mContainerFl)
        feedRefreshView = findView.findViewById(R.id.mFeedListXRV)

        adapter = FourtryHomeAdapter(activity, feedItems)
        adapter?.setListener(object : FourtryHomeAdapter.FourtryHomeListener {
            override fun onCommentAction(contentId: String, curUserId: String, toComment: FeedItemData.Comment?, isInput: Boolean?) {
                // Login is demanded only for input actions; opening the comment list while logged
                // out goes ahead.
                if (isInput == true) {
                    if (!UserInfoGetter.getInstance().hasLogin()) {
                        ActivityRouter.launchSmsLoginActivity(activity)
                        return
                    }
                }
                // With the input box disabled in config, input actions stop here with a toast, but
                // plain viewing still opens the dialog.
                if (!AppConfig.getInstance().isCommentInputBoxEnable) {
                    if (isInput == true) {
                        ToastUtils.showText(activity, R.string.system_under_maintenance)
                        return
                    }
                }

                // contentFrame is the preferred host when set; otherwise the dialog attaches to
                // containerFl.
                val dialog = contentFrame?.let { CommentDialogFragment(activity, it, contentId, curUserId, null) }
                        ?: let {
                            CommentDialogFragment(activity, containerFl, contentId, curUserId, null)
                        }
                dialog.showWithAnimation()

                // The delay lets showWithAnimation start before the runnable fills in the target
                // comment and clears the input.
                containerFl.postDelayed(CommentRunnable(toComment, dialog, isInput), 300)
                PingbackSender.sendSimpleEvent(PingbackSender.discoverRelatedPage, "fourtry_faxian_xiangguan_commentlist")
            }

            override fun onTargetClick(bean: Target?) {
                TargetRouter.getInstance().dispatchTargetWithoutCallback(activity, bean)
                PingbackSender.sendSimpleEvent(PingbackSender.discoverRelatedPage, "fourtry_faxian_xiangguan_sharelist")
            }
        })

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        feedRecyclerView.layoutManager = layoutManager
        feedRecyclerView.adapter = adapter

        feedRefreshView.setAutoLoadMore(false)
        feedRefreshView.setSilenceLoadMore(true)
        feedRefreshView.setPullLoadEnable(true)
        feedRefreshView.setPullRefreshEnable(true)
        feedRefreshView.setCustomHeaderView(XRVRainbowRecyclerHeader(activity))
        feedRefreshView.setCustomFooterView(XRVRainbowRecyclerFooter(activity))
        feedRefreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                loadMore()
            }

            override fun onRefresh(isPullDown: Boolean) {
                refreshPage()
            }
        })
    }

    override fun marginTop(): Int {
        return DeviceUtil.dip2px(150.0f)
    }

    override fun onClick(v: View?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        val playerViewBuilder = RBWPlayerViewBuilder.Builder(activity)
        playerViewBuilder.destory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sets the current id as well, so the next request uses it and later refreshes restore it.
     */
    fun setExternalRecommendId(recommendId: String) {
        externalRecommendId = recommendId
        this.recommendId = recommendId
    }

    protected abstract fun getContentLayoutResId(): Int

    override fun provideLayoutResId(): Int {
        return getContentLayoutResId()
    }

    fun updateFeedList(feedList: List<FeedItemData>?, hasMore: Boolean, isFirstOrRefresh: Boolean, loadMore: Boolean) {
        updateFeedListWithHeader(feedList, hasMore, isFirstOrRefresh, loadMore, false)
    }

    /**
     * Example: loadMore false clears the list; with two feed items, addHeader true and hasMore
     * true, feedItems becomes [type 6, type 1, type 1, type 5], four entries.
     */
    fun updateFeedListWithHeader(feedList: List<FeedItemData>?, hasMore: Boolean, isRefresh: Boolean, loadMore: Boolean, addHeader: Boolean) {
        if (!loadMore) {
            feedItems.clear()
        }
        // A null or empty result adds nothing, so after a clear the empty UI is shown below.
        if (feedList != null && !feedList.isEmpty()) {
            var data: FourtryHomePageData?
            val list = ArrayList<FourtryHomePageData>()
            if (addHeader) {
                data = FourtryHomePageData()
                data.type = 6
                list.add(data)
            }
            for (item in feedList) {
                data = FourtryHomePageData()
                data.type = 1
                data.data = item
                list.add(data)
            }
            feedItems.addAll(list)
        }
        // isRefresh is checked before loadMore, so a call with both true stops only the refresh
        // indicator.
        if (isRefresh) {
            feedRefreshView.stopRefresh()
        } else if (loadMore) {
            feedRefreshView.stopLoadMore()
        } else {
            hideLoading()
        }
        if (feedItems.isEmpty()) {
            showEmptyUI(null)
        } else {
            hideErrorUI()
        }
        // The type-5 entry is appended after all feed entries and only when something is listed
        // and hasMore is true; otherwise setLoadComplete is left unchanged.
        if (!feedItems.isEmpty() && hasMore) {
            val bean = FourtryHomePageData()
            bean.type = 5
            feedItems.add(bean)
            feedRefreshView.setLoadComplete(true)
        }
        adapter?.notifyDataSetChanged()
    }
}
