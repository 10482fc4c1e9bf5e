/*
 * Wraps the network requests for the mall home screen. Each method gets the RBWNetApi service from
 * the RBWNetApiManager singleton, builds a request object where one is needed, and enqueues the
 * call with a callback adapter that passes the outcome to the caller's listener. Results arrive
 * asynchronously, after the method has returned.
 */
package com.iqiyi.mall.rainbow.presenter

import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.net.RetrofitCacheCallbackWithStateNoCallback
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback
import com.iqiyi.mall.rainbow.beans.mall.MallHomePageRsp
import com.iqiyi.mall.rainbow.beans.mall.Product
import com.iqiyi.mall.rainbow.beans.mall.RecommendGoodsReq
import com.iqiyi.mall.rainbow.beans.mall.TabProductReq
import com.iqiyi.mall.rainbow.beans.mall.TabProductRsp
import com.iqiyi.mall.rainbow.net.RBWNetApi
import com.iqiyi.mall.rainbow.net.RBWNetApiManager
import com.iqiyi.mall.rainbow.ui.search.SearchKeywords

class MallHomePagePresenter : BasePresenter() {
    /**
     * Unlike the other requests, this one passes true to the API and uses the cache-aware
     * callback, so its listener is an OnRequestCacheDataListener rather than an
     * OnRequestDataListener.
     */
    fun getMallHomePageData(onRequestCacheDataListener: OnRequestCacheDataListener<MallHomePageRsp>) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java).getMallHomePageData(true)
                .enqueue(RetrofitCacheCallbackWithStateNoCallback(onRequestCacheDataListener))
    }

    /**
     * The page number is sent as a string, so page 3 becomes pageNo "3". No mParam is handed to
     * the callback here, unlike getTabProducts and getSearchKeywords.
     */
    fun getMallRecommendGoods(page: Int, callback: OnRequestDataListener<List<Product>>) {
        val req = RecommendGoodsReq()
        req.pageNo = (page.toString())
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java).getMallRecommendGoods(req)
                .enqueue(RetrofitCallbackWithStateNoCallback(callback))
    }

    fun getTabProducts(tabId: String, page: Int, callback: OnRequestDataListener<TabProductRsp>) {
        val req = TabProductReq()
        req.tabId = tabId
        req.pageNo = page.toString()
        // mParam comes from BasePresenter and is passed to the callback adapter together with the
        // listener.
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java).getTabProducts(req)
                .enqueue(RetrofitCallbackWithStateNoCallback(callback, mParam))
    }

    fun getSearchKeywords(callback: OnRequestDataListener<SearchKeywords>) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java).fetchSearchKeys()
                .enqueue(RetrofitCallbackWithStateNoCallback(callback, mParam))
    }
}
