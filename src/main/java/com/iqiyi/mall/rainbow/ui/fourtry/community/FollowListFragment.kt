/*
 * Shows the feed of followed content. When the server returns recommended users instead, it puts a
 * child HomeFollowFragment into the mRecommendUsersFl container. requestData pages by the same two
 * cursors as the discovery list and calls getFollowListFeeds. The response goes to
 * handleFeedResponse, which picks one of three outcomes: the recommended-users panel, the followed
 * contents, or recommended contents shown with a header. The fragment also sends pingbacks when
 * its view is created, for time spent on the page and when recommendations are shown, and it
 * pauses and resumes the player with its own lifecycle.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.analytics.PingbackSender
import com.iqiyi.mall.rainbow.beans.fourtry.FollowListFeedsRsp
import com.iqiyi.mall.rainbow.beans.home.HomeUser
import com.iqiyi.mall.rainbow.net.FtRequest
import com.iqiyi.mall.rainbow.presenter.FourtryCommunityPresenter
import com.iqiyi.mall.rainbow.ui.contentpage.HomeFollowFragment
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder
import com.iqiyi.mall.rainbow.util2.ViewExtensions
import com.iqiyi.rainbow.R

class FollowListFragment : FeedListFragment() {

    private var resumePlayback = false
    /**
     * One child fragment is created on first use and reused for every later response that carries
     * recommended users.
     */
    private var recommendUsersFragment: HomeFollowFragment? = null


    companion object Factory {

        fun newInstance(): FollowListFragment {
            return FollowListFragment()
        }

    }

    private fun showRecommendUsers(users: MutableList<HomeUser>) {
        if (recommendUsersFragment == null) {
            recommendUsersFragment = HomeFollowFragment()
        }
        // The data source is set again on each call so the child reads this response's users. Its
        // onRefresh starts this list's refresh view.
        recommendUsersFragment?.setDataProvider(object : HomeFollowFragment.FollowDataSource {
            override fun getRecommendUsers(): MutableList<HomeUser> {
                return users
            }

            override fun onRefresh() {
                feedRefreshView.startRefresh()
            }

        })
        val transaction = childFragmentManager.beginTransaction()
        // commitAllowingStateLoss lets the transaction go through even if it runs after the host's
        // state was saved, as a network callback can. An already-added child is shown and asked to
        // reload. Otherwise it is added to the container.
        if (recommendUsersFragment?.isAdded == true) {
            transaction.show(recommendUsersFragment!!).commitAllowingStateLoss()
            recommendUsersFragment?.loadRecommendList()
        } else {
            transaction.add(R.id.mRecommendUsersFl, recommendUsersFragment!!).commitAllowingStateLoss()
        }


        // The container is made visible here, and handleFeedResponse sets it to gone when a
        // response has no recommended users.
        view?.findViewById<FrameLayout?>(com.iqiyi.mall.rainbow.R.id.mRecommendUsersFl)?.run {
            ViewExtensions.setVisible(this, true)
        }

    }


    override fun onPageStayingPingback(interval: Long) {
        super.onPageStayingPingback(interval)
        PingbackSender.sendShowEvent(PingbackSender.followPage, interval.toString())
    }

    override fun getContentLayoutResId(): Int {
        return com.iqiyi.mall.rainbow.R.layout.fragment_tab_fourtry_home_follow
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isPageStayingStatisticsSwitchOpened(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
        if (RBWPlayerViewBuilder.Builder(activity).playerView?.isPlaying == true) {
            resumePlayback = RBWPlayerViewBuilder.Builder(activity).playerView.onPause()
        }
    }

    /**
     * FourtryHomeFragment calls this on login and logout, so the follow feed is fetched again for
     * the new account state.
     */
    override fun onReload() {
        super.onReload()
        fetchPageData()
    }

    override fun onResume() {
        super.onResume()
        if (RBWPlayerViewBuilder.Builder(activity).playerView != null && resumePlayback) {
            RBWPlayerViewBuilder.Builder(activity).playerView.onResume()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PingbackSender.sendCustomEvent(PingbackSender.followPage, null)
    }

    /**
     * Unlike the discovery list, this request sends no contentId, recommendId or relatedType, only
     * the cursors, page size "10" and discoveryType.
     */
    override fun requestData(isRefresh: Boolean, isLoadMore: Boolean) {
        val request = FtRequest()
        request.lastRecommendId = recommendId
        request.lastContentId = pageKey
        request.pageSize = "10"
        request.discoveryType = "2"
        if (!isRefresh && !isLoadMore)
            showLoading()
        if (presenter == null) {
            presenter = FourtryCommunityPresenter()
        }
        presenter?.getFollowListFeeds(request, object : BasePresenter.OnRequestDataListener<FollowListFeedsRsp> {
            override fun returnDataSuccess(rsp: FollowListFeedsRsp?) {
                rsp?.run {
                    recommendId = this.lastRecommendId
                    pageKey = this.lastContentId

                    //如果推荐用户列表不为空，则把列表置换成 关注页推荐用户列表
                    handleFeedResponse(this, isRefresh, isLoadMore)
                }
            }

            override fun returnDataFailed(code: String?, msg: String?) {
                hideLoading()
                showLoadError(code, msg)
            }

        })
    }

    /**
     * Example: an empty recommendUserList with empty contents gives recommendContents through
     * updateFeedListWithHeader with the header flag true. An empty recommendUserList with some
     * contents gives those contents through updateFeedList. Any recommended users take priority,
     * and the contents in that response are ignored.
     */
    private fun handleFeedResponse(rsp: FollowListFeedsRsp, isRefresh: Boolean, isLoadMore: Boolean) {
        if (rsp.recommendUserList == null || rsp.recommendUserList!!.isEmpty()) {

            view?.findViewById<FrameLayout?>(com.iqiyi.mall.rainbow.R.id.mRecommendUsersFl)?.run {
                ViewExtensions.setVisibleOrGone(this, false)
            }

            if (rsp.contents == null || rsp.contents!!.isEmpty()) {
                updateFeedListWithHeader(rsp.recommendContents, rsp.isEnd(), isRefresh, isLoadMore, true)
            } else {
                updateFeedList(rsp.contents, rsp.isEnd(), isRefresh, isLoadMore)
            }
        } else {
            //展示推荐的用户
            hideLoading()
            showRecommendUsers(rsp.recommendUserList!!)

            PingbackSender.sendSimpleEvent(PingbackSender.followPage, "fourtry_guanzhu_recommend")

            // The refresh is stopped directly because this branch passes nothing to the feed list.
            feedRefreshView.stopRefresh()
        }
    }

}
