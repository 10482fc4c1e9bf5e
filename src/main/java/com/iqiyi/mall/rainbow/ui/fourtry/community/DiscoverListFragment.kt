/*
 * Loads a paged discovery feed and keeps the shared player view paused or resumed along with the
 * fragment. requestData builds an FtRequest from the paging cursors pageKey and recommendId, plus
 * the fixed fields set on this fragment, and sends it through FourtryCommunityPresenter. A
 * successful response writes its lastContentId and lastRecommendId back into those cursors, then
 * hands recordList to updateFeedList. newInstance stores an optional contentId that only the first
 * load or a refresh sends.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community

import android.text.TextUtils
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.fourtry.DiscoverListFeedsRsp
import com.iqiyi.mall.rainbow.net.FtRequest
import com.iqiyi.mall.rainbow.presenter.FourtryCommunityPresenter
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder

class DiscoverListFragment : FeedListFragment() {

    /**
     * Holds the value returned by the player's onPause. onResume restarts the player only when
     * this is true, so a player that was idle when the fragment paused stays idle.
     */
    private var resumePlayback = false
    /**
     * Sent as recommendId on every request, unlike the recommendId cursor, which moves forward
     * with each page.
     */
    var fixedRecommendId = ""

    var contentId: String? = null

    var relatedType: String? = ""

    companion object Factory {

        fun newInstance(contentId: String?): DiscoverListFragment {
            val fragment = DiscoverListFragment()
            fragment.contentId = contentId
            return fragment
        }

    }

    override fun getContentLayoutResId(): Int {
        return R.layout.fragment_tab_fourtry_home_discover_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Only a player that is playing gets paused; otherwise resumePlayback keeps its earlier
        // value.
        if (RBWPlayerViewBuilder.Builder(activity).playerView?.isPlaying == true) {
            resumePlayback = RBWPlayerViewBuilder.Builder(activity).playerView.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (RBWPlayerViewBuilder.Builder(activity).playerView != null && resumePlayback) {
            RBWPlayerViewBuilder.Builder(activity).playerView.onResume()
        }
    }

    override fun startRefresh() {
        // Pull-to-refresh is skipped while the list has no items yet.
        if (!feedItems.isNullOrEmpty())
            feedRefreshView.startRefresh()
    }

    override fun requestData(isRefresh: Boolean, isLoadMore: Boolean) {
        if (presenter == null) {
            presenter = FourtryCommunityPresenter()
        }
        val request = FtRequest()
        request.lastContentId = pageKey
        request.pageSize = "10"
        request.lastRecommendId = recommendId
        // contentId is left off load-more pages, so paging relies only on the lastContentId
        // cursor. For example, newInstance("abc") sends contentId "abc" on the first request, and
        // the next page goes without it.
        if (!TextUtils.isEmpty(contentId) && !isLoadMore) {
            request.contentId = contentId
        }
        request.discoveryType = "2"
        request.recommendId = fixedRecommendId
        request.relatedType = relatedType
        // The full-page loading view appears only on a plain first load, not on a refresh or
        // load-more.
        if (!isRefresh && !isLoadMore)
            showLoading()
        presenter?.getDiscoverListFeeds(request, object : BasePresenter.OnRequestDataListener<DiscoverListFeedsRsp> {
            override fun returnDataSuccess(rsp: DiscoverListFeedsRsp?) {
                rsp?.run {
                    // The cursors are stored before the list update, so the next load-more
                    // continues from the end of this page.
                    pageKey = this.lastContentId

                    recommendId = this.lastRecommendId

                    updateFeedList(this.recordList, this.isEnd(), isRefresh, isLoadMore)
                }
            }

            // The cursors are not touched on failure, so a retry asks for the same page again.
            override fun returnDataFailed(code: String?, msg: String?) {
                hideLoading()
                showLoadError(code, msg)
            }

        })

    }

}
