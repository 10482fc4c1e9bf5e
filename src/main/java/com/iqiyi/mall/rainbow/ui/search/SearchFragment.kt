/*
 * Shows product search results in a two-column staggered grid and loads further pages as the user
 * scrolls. search() resets both page counters and sends a refresh request. Load-more resends the
 * stored request with the next page number. A response with products adds type 0 rows and advances
 * pageNo. If the very first product page comes back empty, the fragment switches to
 * recommendations: it adds a type 2 row and a type 1 row once, then recommendation rows, and
 * advances recommendPageNo. The items list is shared with the adapter, so every change ends with
 * notifyDataSetChanged.
 */
package com.iqiyi.mall.rainbow.ui.search

import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.iqiyi.mall.common.base.BaseFragment
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.common.view.pull2refresh.XRVRainbowRecyclerFooter
import com.iqiyi.mall.common.view.pull2refresh.XRefreshView
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.mall.Product
import com.iqiyi.mall.rainbow.beans.search.SearchProductsReq
import com.iqiyi.mall.rainbow.beans.search.SearchProductsRsp
import com.iqiyi.mall.rainbow.beans.search.SearchResultPageData
import com.iqiyi.mall.rainbow.search.SearchResultAdapter
import com.iqiyi.mall.rainbow.ui.decoration.SpacingItemDecoration
import kotlinx.android.synthetic.main.fragment_mall_search_result.*

class SearchFragment: BaseFragment() {

    companion object {

    }
    private var requester: SearchProductsRepository? = null
    private var adapter: SearchResultAdapter? = null
    // Counts product pages appended since the last search. It only increases when a page actually
    // contains products.
    private var pageNo = 0
    // Counts recommendation pages appended. Once it is above zero, requestPage sends this value in
    // place of pageNo.
    private var recommendPageNo = 0
    // Keeps the most recent request so that loadNextPage can resend the same keyword and hot
    // filter.
    private var request: SearchProductsReq = SearchProductsReq()
    private val items = mutableListOf<SearchResultPageData>()

    private fun addFooterItem() {
        val itemData = SearchResultPageData()
        itemData.type = 3
        // addFooterItem is called only when a response reports no further pages, so this row ends
        // the list.
        items.add(itemData)
    }

    private fun loadNextPage() {
        requestPage(request, false)
    }

    private fun resetPaging() {
        pageNo = 0
        recommendPageNo = 0
        // Turns loading back on in case an earlier search had marked the list complete.
        mXRV?.setLoadComplete(false)
    }

    override fun provideLayoutResId() = R.layout.fragment_mall_search_result

    override fun findViews(view: View?) {
        mRV.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRV.addItemDecoration(SpacingItemDecoration(DeviceUtil.dip2px(6f)))
        mXRV.setPullLoadEnable(true)
        // Pull-to-refresh is disabled; the only way to fetch more pages is the load-more callback,
        // which calls loadNextPage.
        mXRV.setPullRefreshEnable(false)
        mXRV.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                loadNextPage()
            }
        })
        adapter = SearchResultAdapter(activity, items)
        mRV.adapter = adapter
        adapter?.setCustomLoadMoreView(XRVRainbowRecyclerFooter(activity))
    }

    private fun appendProductItems(productsList: List<Product>?, hasNext: Boolean) {
        productsList?.let { list ->
            if (list.isNotEmpty()) {
                list.forEach {product ->
                    items.add(SearchResultPageData().apply {
                        type = 0
                        data = product
                    })
                }
                // The counter advances only for a non-empty page. For example, after two full
                // pages pageNo is 2, so the next request asks for page 2.
                pageNo ++
            }
        }
        // If more pages exist, the load-more footer is reset. Otherwise the end row is added and
        // further loading is blocked until resetPaging runs.
        if (hasNext) {
            mXRV.stopLoadMore()
        } else {
            addFooterItem()
            mXRV.setLoadComplete(true)
        }
        adapter?.notifyDataSetChanged()
    }

    private fun appendRecommendationItems(productsList: List<Product>?, hasNext: Boolean) {
        productsList?.let { list ->
            if (list.isNotEmpty()) {
                list.forEach {product ->
                    items.add(SearchResultPageData().apply {
                        type = 0
                        data = product
                    })
                }
                // This counter is separate from pageNo, which stays at 0 for as long as
                // recommendations are being paged.
                recommendPageNo ++
            }
        }
        if (hasNext) {
            mXRV.stopLoadMore()
        } else {
            addFooterItem()
            mXRV.setLoadComplete(true)
        }
        adapter?.notifyDataSetChanged()
    }

    fun search(keyword: String?, hot: Long?) {
        val req = SearchProductsReq()
        req.keyword = keyword
        req.hot = hot
        // The counters must be reset before requestPage, because requestPage reads them to choose
        // the page number. Here it will send 0.
        resetPaging()
        requestPage(req, true)
    }

    // The page number is written into the request: recommendPageNo once recommendations are
    // showing, otherwise the product page count.
    private fun requestPage(req: SearchProductsReq, isRefresh: Boolean) {
        if (requester == null) {
            requester = SearchProductsRepository()
        }
        // Worked example: a new search sends page 0. If no products come back, recommendations
        // begin and recommendPageNo becomes 1. The next load-more then sends 1 even though pageNo
        // is still 0.
        req.pageNo = if (recommendPageNo > 0) recommendPageNo else pageNo
        request = req
        showLoading()
        requester?.searchProducts(req, object : BasePresenter.OnRequestDataListener<SearchProductsRsp> {
            override fun returnDataSuccess(rsp: SearchProductsRsp?) {
                hideLoading()
                if (isRefresh) {
                    // The old rows are cleared only when the response arrives, so the previous
                    // results stay on screen until then. isRefresh is true only for calls that
                    // come from search().
                    items.clear()
                }
                val realProductList = rsp?.products
                // A null response counts as having no next page, so it also closes the list.
                val hasNext = rsp?.hasNext() ?: false

                if (realProductList.isNullOrEmpty()) {
                    // Recommendations are used only if no product page has been appended yet. An
                    // empty product page later in the paging adds nothing.
                    if (pageNo == 0) {
                        appendRecommendationSection(rsp?.recommends, hasNext)
                    }
                } else {
                    appendProductItems(realProductList, hasNext)
                }
            }

            override fun returnDataFailed(errorCode: String?, errorMessage: String?) {
                hideLoading()
                // An error screen appears only when nothing is displayed. Otherwise a toast is
                // shown and the rows already loaded stay in place.
                if (items.isEmpty()) {
                    showErrorUI(errorCode)
                } else {
                    ToastUtils.showText(activity, errorMessage)
                }
            }
        })
    }

    private fun appendRecommendationSection(list: List<Product>?, hasNext: Boolean) {
        // The type 2 and type 1 rows are added only before the first recommendation page, so later
        // recommendation pages do not repeat them.
        if (recommendPageNo == 0) {
            items.add(SearchResultPageData().apply {
                type = 2
            })

            items.add(SearchResultPageData().apply {
                type = 1
            })
        }
        appendRecommendationItems(list, hasNext)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
