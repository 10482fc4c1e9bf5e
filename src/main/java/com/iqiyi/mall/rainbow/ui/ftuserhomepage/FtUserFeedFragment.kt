/*
 * Shows a user's published feed, starting from a list the caller hands in and only going to the
 * network after that. setFeedList must run before the first requestData. It copies the items,
 * drops a leading draft-entrance item and shifts the scroll position to match, then sets pageKey
 * to the last item's contentId. requestData shows that preset list once and scrolls to the saved
 * position. Later calls send an FtRequest with pageKey and userId, pass the results to
 * updateFeedList, and move pageKey to the last returned contentId.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage

import android.view.View

import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserContentsData
import com.iqiyi.mall.rainbow.net.FtRequest
import com.iqiyi.mall.rainbow.ui.fourtry.community.FeedListFragment
import com.iqiyi.mall.rainbow.ui.ftuserhomepage.request.FtUserRequests

/**
 * 跟 [FeedListFragment] 不同的是, 该类需要传入固定的 feedList 来初始化列表数据
 */
class FtUserFeedFragment : FeedListFragment() {

    private var viewCache: HashMap<Int, View>? = null
    private val presetFeedItems: MutableList<FeedItemData> = arrayListOf()
    /**
     * Index in presetFeedItems to scroll to when the preset list is first shown.
     */
    private var scrollPosition: Int? = 0
    private var firstLoad = true
    private var userId: String? = ""

    fun setFeedList(feedItems: List<FeedItemData>?, position: Int) {
        presetFeedItems.clear()
        feedItems?.let {
            // The draft entrance is not a feed item, so it is removed and the position moves down
            // by one: position 3 in the caller's list becomes index 2 here.
            if (it[0].isDraftEntrance) {
                // 去掉草稿箱对象
                scrollPosition = position - 1
                presetFeedItems.addAll(it.subList(1, it.size))
            } else {
                scrollPosition = position
                presetFeedItems.addAll(it)
            }
        }
        if (presetFeedItems.isNotEmpty()) {
            // The last preset item's contentId becomes the paging cursor, so the first network
            // request asks for items after the ones already shown.
            pageKey = presetFeedItems[presetFeedItems.size - 1].contentId
        }
    }

    override fun findViews(view: View) {
        super.findViews(view)
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    override fun requestData(isRefresh: Boolean, isLoadMore: Boolean) {
        // Only the first load with a preset list skips the network. It shows presetFeedItems and
        // scrolls to the saved position. Later refresh or load-more calls always request data.
        if (firstLoad && presetFeedItems.isNotEmpty()) {
            firstLoad = false
            updateFeedList(presetFeedItems, false, false, false)
            scrollFeedToPosition(scrollPosition ?: 0)
            return
        }
        val ft = FtRequest()
        ft.lastContentId = pageKey
        ft.pageSize = "10"
        ft.urlType = "2"
        ft.id = userId
        // Only a plain load, neither refresh nor load-more, shows the loading view.
        if (!isRefresh && !isLoadMore) {
            showLoading()
        }
        FtUserRequests.requestPublishedContent(ft, object : BasePresenter.OnRequestDataListener<FtUserContentsData> {
            override fun returnDataSuccess(data: FtUserContentsData?) {
                data?.let {
                    it.contentList?.let { list ->
                        if (list.isNotEmpty()) {
                            pageKey = list[list.size - 1].contentId
                        }
                    }
                    // A null response updates nothing, so the list stays as it was.
                    updateFeedList(it.contentList, it.isLastPage, isRefresh, isLoadMore)
                }
            }

            override fun returnDataFailed(errorCode: String?, errorMsg: String?) {
                hideLoading()
                showLoadError(errorCode, errorMsg)
            }
        })
    }

    fun clearCache() {
        viewCache?.clear()
    }

    override fun getContentLayoutResId(): Int {
        return R.layout.fragment_fourtry_feed_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views are dropped with the view hierarchy, so a recreated view starts with an
        // empty cache.
        clearCache()
    }

    private fun scrollFeedToPosition(position: Int) {
        feedRecyclerView?.scrollToPosition(position)
    }

}
