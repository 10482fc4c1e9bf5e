/*
 * Shows the discover feed as rows of up to three records, loaded page by page through
 * FourtryCommunityPresenter. Each page request sends the lastContentId/lastRecommendId cursor,
 * which is taken from the previous response. bindFeeds packs the records into FourtryHomePageData
 * rows and appends them to the list the adapter reads. Pull-to-refresh first clears the cursor and
 * the load-complete flag, and pull-up loads the next page. A content-id notification opens the
 * related-posts screen and passes along the current recommend cursor.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.iqiyi.mall.common.base.TabBaseFragment
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.common.view.pull2refresh.XRVRainbowRecyclerFooter
import com.iqiyi.mall.common.view.pull2refresh.XRVRainbowRecyclerHeader
import com.iqiyi.mall.common.view.pull2refresh.XRefreshView
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.analytics.PingbackSender
import com.iqiyi.mall.rainbow.beans.fourtry.DiscoverListFeedsRsp
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData
import com.iqiyi.mall.rainbow.fourtry.feed.FourtryAdapter
import com.iqiyi.mall.rainbow.net.FtRequest
import com.iqiyi.mall.rainbow.presenter.FourtryCommunityPresenter
import kotlinx.android.synthetic.main.fragment_tab_fourtry_home_discover_grid.*
import kotlin.math.min

/**
 * Description：4Try 发现页-宫格列表
 */
class FtDiscoverGridFragment : TabBaseFragment(), View.OnClickListener,
    NotificationUtil.NotificationCenterDelegate {



    companion object {
        fun create(): FtDiscoverGridFragment {
            return FtDiscoverGridFragment()
        }
    }

    private var presenter: FourtryCommunityPresenter? = null

    private var adapter: FourtryAdapter? = null
    /**
     * The adapter gets this same list instance, so every change here needs an adapter notify call
     * to appear on screen.
     */
    private val feeds = ArrayList<FourtryHomePageData>()
    /**
     * Paging cursor sent with each request; an empty string asks for the first page.
     */
    private var lastContentId: String? = ""
    private var lastRecommendId: String? = ""

    override fun fetchPageData() {
        super.fetchPageData()
        // Neither a refresh nor a load-more, so requestFeeds shows the full-page loading view.
        requestFeeds(false, false)
    }

    private fun loadMore() {
        requestFeeds(false, true)
    }

    private fun resetPagingState() {
        // 分页状态置零
        lastContentId = ""
        lastRecommendId = ""
        // Clearing the flag lets bindFeeds accept the refreshed page, because it returns early
        // once loading has been marked complete.
        mRefreshView?.setLoadComplete(false)
    }

    private fun refresh() {
        resetPagingState()
        requestFeeds(true, false)
    }

    override fun provideLayoutResId(): Int = R.layout.fragment_tab_fourtry_home_discover_grid

    override fun registerNotifications() {
        super.registerNotifications()
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_CONTENT_ID)
    }

    override fun unRegisterNotifications() {
        super.unRegisterNotifications()
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_CONTENT_ID)
    }

    override fun didReceivedNotification(id: Int, vararg args:Any?){
        if(id ==R.id.EVENT_ID_CONTENT_ID ){
            // args[0] must be a String, or the cast throws; a null args[1] becomes an empty
            // recommend id.
            val contentId = args[0] as String
            val recommendId = if (args[1] != null) args[1] as String else ""
            val bundle = Bundle()
            bundle.putString("KEY_CONTENT_ID",contentId)
            // Sends the paging cursor from the most recent response, or an empty string before the
            // first page.
            bundle.putString("KEY_LAST_RECOMMEND_ID",lastRecommendId ?: "")
            bundle.putString("KEY_RECOMMEND_ID",recommendId)
            ActivityRouter.launchActivity(context, "/app/FT_ACTIVITY_RECOMMEND_FEED_LIST", bundle)
        }
    }

    override fun findViews(view: View) {
        presenter = presenter ?: FourtryCommunityPresenter()

        adapter = FourtryAdapter(activity, feeds)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRv.layoutManager = layoutManager
        mRv.adapter = adapter
        mRefreshView.setAutoLoadMore(false)
        mRefreshView.setSilenceLoadMore(true)
        mRefreshView.setPullLoadEnable(true)
        mRefreshView.setPullRefreshEnable(true)
        mRefreshView.setCustomHeaderView(XRVRainbowRecyclerHeader(activity))
        mRefreshView.setCustomFooterView(XRVRainbowRecyclerFooter(activity))
        mRefreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                refresh()
            }

            override fun onLoadMore(isSilence: Boolean) {
                loadMore()
            }
        })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PingbackSender.sendSimpleEvent(PingbackSender.discoverPage, "fourtry_faxian_jgg")
    }

    override fun startRefresh() {
        if (mRefreshView != null) {
            mRefreshView.startRefresh()
        }
    }

    override fun onClick(v: View?) {
    }

    override fun marginTop(): Int {
        return DeviceUtil.dip2px(150f)
    }

    /**
     * Returns the live list itself, so changes made by a caller also change what the adapter
     * shows.
     */
    fun getFeeds(): MutableList<FourtryHomePageData> = feeds

    /**
     * The flags pick the mode: (false,false) is the first load with a loading view, (true,false)
     * is a refresh, and (false,true) is a load-more; the result callbacks use them to stop the
     * matching indicator.
     */
    private fun requestFeeds(isRefresh: Boolean, isLoadMore: Boolean) {
        val params = FtRequest()
        // 分页参数
        params.lastContentId = lastContentId
        params.lastRecommendId = lastRecommendId
        params.discoveryType = "1"

        if (!isRefresh) {
            if (!isLoadMore) {
                showLoading()
            }
        }

        presenter?.getDiscoverListFeeds(params, object : BasePresenter.OnRequestDataListener<DiscoverListFeedsRsp> {
            override fun returnDataSuccess(rsp: DiscoverListFeedsRsp?) {
                if (rsp != null) {
                    bindFeeds(rsp, isRefresh, isLoadMore)
                }
            }

            override fun returnDataFailed(errorMessage: String?, toastMessage: String?) {
                // With nothing on screen, the failure replaces the page with the error view;
                // otherwise the rows already shown stay and only a toast appears.
                if (feeds.isEmpty()) {
                    showErrorUI(errorMessage)
                } else {
                    ToastUtils.showText(activity, toastMessage)
                }


                hideLoading()
                if (isRefresh) {
                    mRefreshView.stopRefresh()
                } else if (isLoadMore) {
                    mRefreshView.stopLoadMore()
                }
            }
        })
    }

    private fun bindFeeds(rsp: DiscoverListFeedsRsp, isRefresh: Boolean, isLoadMore: Boolean) {
        // The first load and a refresh rebuild the list from scratch, and a load-more appends to
        // it.
        if (!isLoadMore) {
            feeds.clear()
        }
        // After the end row has been added, later responses are dropped; refresh() clears this
        // flag before it requests.
        if(mRefreshView.hasLoadCompleted()){
            return
        }

        if (feeds.isNotEmpty()) {

            if (!rsp.recordList.isNullOrEmpty()) {
                // Fills the last row up to three items first; the end row has null data and is
                // skipped. Example: last row holds 1, response has 5, so 2 move over and 3 remain.
                if (feeds[feeds.lastIndex].data != null) {
                    val lastFeeds = feeds[feeds.lastIndex].data as ArrayList<FeedItemData>
                    if (lastFeeds.size < 3) {
                        val list = rsp.recordList.subList(0, min((3 - lastFeeds.size), rsp.recordList.size))
                        val addAll = ArrayList<FeedItemData>(list)
                        lastFeeds.addAll(addAll)
                        rsp.recordList.removeAll(addAll)
                    }

                }
            }
        }
        // 每3条数据组成一个条目
        if (!rsp.recordList.isNullOrEmpty()) {
            // Chunks by three. For 7 records the loop starts at 0, 3 and 6, giving rows of 3, 3
            // and 1.
            for (i in rsp.recordList.indices step 3) {
                val data = FourtryHomePageData()
                val sublist = ArrayList<FeedItemData>()
                sublist.addAll(
                    rsp.recordList.subList(i, min((i + 3), rsp.recordList.size))
                )

                // The position counts only this response's rows, so the pattern restarts on each
                // page: rows 0 and 6 get type 3, rows 3 and 9 get type 4, and the rest get type 2.
                val position: Int = i / 3
                if (position % 6 == 0) {
                    data.type = 3
                } else if ((position - 3) % 6 == 0) {
                    data.type = 4
                } else {
                    data.type = 2
                }
                data.data = sublist
                feeds.add(data)
            }
        }

        // Stored only after a successful bind, so a failed request retries the same cursor.
        lastContentId = rsp.lastContentId
        lastRecommendId = rsp.lastRecommendId
        if (isRefresh) {
            mRefreshView.stopRefresh()
        } else if (isLoadMore) {
            mRefreshView.stopLoadMore()
        } else {
            hideLoading()
        }

        if (feeds.isEmpty()) {
            showEmptyUI(null)
        } else {
            hideErrorUI()
        }

        // On the last page, an extra type 5 row with no data is appended, and the load-complete
        // flag stops further paging.
        if (feeds.isNotEmpty() && rsp.isEnd()) {
            val emptyTipsBean = FourtryHomePageData()
            emptyTipsBean.type = 5
            feeds.add(emptyTipsBean)
            mRefreshView.setLoadComplete(true)
        }
        adapter?.notifyDataSetChanged()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
