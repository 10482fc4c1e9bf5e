/*
 * Shows a mall home page as a two-column staggered grid inside a pull-to-refresh container, under
 * a gradient title bar. Loading runs in two steps. First, requestHomePage fetches the module data,
 * and parseModules rebuilds items as typed MallHomePageData rows. Then, after a network success,
 * loadRecommendGoods appends a title row and product rows for the current pageIndex. A pull-down
 * refresh resets pageIndex to 0 and hides the title until parsing shows it again, while load-more
 * reuses loadRecommendGoods. The adapter is built over items, and it pauses or resumes as the
 * fragment is hidden, shown, paused or resumed.
 */
package com.iqiyi.mall.rainbow.ui.fragment

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.common.view.pull2refresh.XRVRainbowRecyclerFooter
import com.iqiyi.mall.common.view.pull2refresh.XRVRainbowRecyclerHeader
import com.iqiyi.mall.common.view.pull2refresh.XRefreshView
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.net.reponse.BaseResponse
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions
import com.iqiyi.mall.rainbow.beans.Target
import com.iqiyi.mall.rainbow.beans.mall.MallHomePageData
import com.iqiyi.mall.rainbow.beans.mall.MallHomePageRsp
import com.iqiyi.mall.rainbow.beans.mall.Product
import com.iqiyi.mall.rainbow.presenter.MallHomePagePresenter
import com.iqiyi.mall.rainbow.ui.adapter.mall.MallHomeAdapter
import com.iqiyi.mall.rainbow.ui.adapter.mall.SpacingItemDecoration
import com.iqiyi.mall.rainbow.ui.custumview.GradientTitleView
import com.iqiyi.mall.rainbow.util.LiveTipOffHelper

/**
 * 商城主 Fragment
 */
class MallTabFragment : TabBaseFragment(), View.OnClickListener {
    /**
     * Created on the first request by whichever loader runs first, then reused by both loaders.
     */
    private var presenter: MallHomePagePresenter? = null
    /**
     * Page number for recommended goods. While it is 0, the next successful page also adds the
     * title row. Only a pull-down refresh resets it.
     */
    private var pageIndex = 0
    /**
     * Rows drawn by the adapter. parseModules clears and refills it, and loadRecommendGoods
     * appends to it.
     */
    val items: MutableList<MallHomePageData> = ArrayList()
    var adapter: MallHomeAdapter? = null
        private set
    //礼物入口的跳转目标
    var gift: Target? = null
        private set
    //标题高度
    private val titleHeight = (DeviceUtil.getScreenWidth() / 1.54).toInt()
    //头部背景色
    var color: String? = null
        private set

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_tab_mall
    }

    companion object Factory {
        fun newInstance(): MallTabFragment {
            return MallTabFragment()
        }
    }


    /**
     * Every view is looked up through requireView, so this must run only once the fragment's view
     * exists.
     */
    override fun findViews(view: View) {
        requireView().findViewById<GradientTitleView>(R.id.mGradientTitleView)
            .setListener(object : GradientTitleView.GradientTitleViewListener {
                override fun onSearchClick() {
                    LiveTipOffHelper.openSearch(activity)
                }

                override fun onGiftClick() {
                    LiveTipOffHelper.openUrl(activity, gift?.bizParams?.url)
                }

                override fun onTitleClick() {
                }

            })
        requireView().findViewById<GradientTitleView>(R.id.mGradientTitleView).setTitleHeight(titleHeight)

        requireView().findViewById<RecyclerView>(R.id.mRV).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.mRV).addItemDecoration(SpacingItemDecoration(DeviceUtil.dip2px(6f)))
        // The list's vertical scroll offset goes to the title view on every scroll, so the title
        // can follow how far the list has moved.
        requireView().findViewById<RecyclerView>(R.id.mRV).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val offset = requireView().findViewById<RecyclerView>(R.id.mRV).computeVerticalScrollOffset()
                requireView().findViewById<GradientTitleView>(R.id.mGradientTitleView).updateScrollOffset(offset)
            }
        })

        requireView().findViewById<XRefreshView>(R.id.mXRV).setCustomHeaderView(
            XRVRainbowRecyclerHeader(
                activity,
                true,
                object : XRVRainbowRecyclerHeader.OnHeaderMoveListener {
                    override fun onHeaderMove(scrollRef: Double, refreshHeader: Int, targetHeader: Int) {
                        // Starts as white. The banner colour is used only while the header is
                        // pulled (scrollRef > 0) and the colour is non-empty. A missing '#' is
                        // then added, so "FF3366" becomes "#FF3366", which Color.parseColor can
                        // read.
                        var color = "#FFFFFF"
                        if (scrollRef > 0 && this@MallTabFragment.color != null && this@MallTabFragment.color!!.isNotEmpty()) {
                            color = this@MallTabFragment.color!!
                        }
                        if (!color.startsWith("#")) {
                            color = "#$color"
                        }
                        // Uses the nullable view, so a header move after the view is gone sets
                        // nothing.
                        this@MallTabFragment.view?.findViewById<XRefreshView>(R.id.mXRV)?.setBackgroundColor(Color.parseColor(color))
                    }
                }
            ))
        requireView().findViewById<XRefreshView>(R.id.mXRV).setPullLoadEnable(true)
        requireView().findViewById<XRefreshView>(R.id.mXRV).setPullRefreshEnable(true)
        // A pull-down goes to refresh(), which resets paging. A pull-up goes to loadMore(), which
        // asks for the next recommended page.
        requireView().findViewById<XRefreshView>(R.id.mXRV)
            .setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDown: Boolean) {
                    super.onRefresh(isPullDown)
                    refresh()
                }

                override fun onLoadMore(isSlience: Boolean) {
                    super.onLoadMore(isSlience)
                    loadMore()
                }
            })
        // The adapter gets the same items list that the loaders rebuild and extend.
        adapter = MallHomeAdapter(activity, items)
        requireView().findViewById<RecyclerView>(R.id.mRV).adapter = adapter



        adapter?.setCustomLoadMoreView(XRVRainbowRecyclerFooter(activity))
    }

    /**
     * Pull-down path: resets paging and hides the title, without the loading indicator.
     */
    fun refresh() {
        fetchData(true)
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        // Passes false, so when a gift exists, each successful or failed load-more also replays
        // the gift animation in updateTitleStyle.
        loadRecommendGoods(false)
    }

    /**
     * Hiding the fragment pauses the adapter, and showing it resumes the adapter.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            adapter?.onPause()
        } else {
            adapter?.onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        adapter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        adapter?.onPause()
    }

    /**
     * First load: shows the loading indicator and leaves pageIndex as it is.
     */
    override fun fetchPageData() {
        //请求首页数据
        fetchData(false)
    }

    /**
     * 请求数据
     */
    private fun fetchData(isPullDown: Boolean) {
        if (isPullDown) {
            //如果是下拉刷新
            pageIndex = 0
            requireView().findViewById<GradientTitleView>(R.id.mGradientTitleView).visibility = View.INVISIBLE
        } else {
            showLoading()
        }
        //请求首页数据
        requestHomePage(isPullDown)
    }


    override fun refreshTab() {
        super.refreshTab()
        requireView().findViewById<RecyclerView>(R.id.mRV).smoothScrollToPosition(0)
    }

    override fun onTabHidden() {
        super.onTabHidden()
        requireView().findViewById<XRefreshView>(R.id.mXRV).startRefresh()
    }

    /**
     * Cached data, a network success and a failure each arrive through their own callback. Each
     * callback closes over the same isPullDown flag.
     */
    private fun requestHomePage(isPullDown: Boolean) {
        if (presenter == null) {
            presenter = MallHomePagePresenter()
        }

        presenter?.getMallHomePageData(object : BasePresenter.OnRequestCacheDataListener<MallHomePageRsp> {
            // The refresh spinner is stopped only for a pull-down. With no rows yet, the error
            // screen is shown; otherwise a toast shows the error text.
            override fun returnDataFailed(errorCode: String?, errorDesc: String?) {
                //请求失败
                hideLoading()
                if (isPullDown) {
                    view?.findViewById<XRefreshView>(R.id.mXRV)?.stopRefresh()
                }
                if (items.isEmpty()) {
                    //加载错误
                    showErrorUI(errorCode)
                } else {
                    //提示当前网络不给力
                    ToastUtils.showText(activity, errorDesc)
                }
            }

            // The cached JSON is parsed as a BaseResponse wrapping MallHomePageRsp, and the rows
            // are rebuilt from its data. The adapter is notified here, but unlike the network
            // path, no recommended goods are loaded.
            override fun returnCacheData(cacheDatas: String?) {
                //返回缓存数据
                val rsp = Gson().fromJson<BaseResponse<MallHomePageRsp>>(
                    cacheDatas,
                    object : TypeToken<BaseResponse<MallHomePageRsp>>() {}.type
                ).data
                //解析数据
                parseModules(rsp, isPullDown)
                hideLoading()
                adapter?.notifyDataSetChanged()
            }

            override fun returnDataSuccess(response: MallHomePageRsp?) {
                //成功回来数据
                onPageResponse(response as MallHomePageRsp)
            }

            // After the module rows are rebuilt, loading goods with the same flag appends the
            // recommended rows after them.
            fun onPageResponse(response: MallHomePageRsp) {
                //处理模块数据
                parseModules(response, isPullDown)
                //加载推荐商品
                loadRecommendGoods(isPullDown)
            }
        })
    }

    /**
     * Clears items and rebuilds them from the modules in order. The module types map to row types
     * as follows: "1" banner to 0, "2" seckill to 4, "3" brand to 2, "4" new release to 1, and "6"
     * recommended product to 5. A module with a null or other type adds nothing.
     */
    private fun parseModules(rsp: MallHomePageRsp, isPullDown: Boolean) {
        items.clear()
        //模块逐个处理
        for (module in rsp.moduleList) {
            val moduleType = module.type
            if (null != moduleType) {
                var hasData = false
                when (moduleType) {
                    //banner 模块
                    "1" -> {
                        // A banner counts only with a non-empty banner list. A null banner or list
                        // gives false.
                        hasData = module.banner?.bannerList?.isNotEmpty()?:false
                        if (hasData) {
                            val data = MallHomePageData()
                            data.type = 0
                            data.data = module.banner
                            // Each banner module overwrites the colour, so the last one parsed
                            // decides the pull header colour.
                            color = module.banner.color
                            items.add(data)
                        }
                    }
                    //秒杀模块
                    "2" -> {
                        hasData = module.seckill?.poductList?.isNotEmpty() == true
                        if (hasData) {
                            val data = MallHomePageData()
                            data.type = 4
                            data.data = module.seckill
                            items.add(data)
                        }
                    }
                    "3" -> {
                        //品牌馆
                        hasData = module.brand?.brandList?.isNotEmpty() == true
                        if (hasData) {
                            val data = MallHomePageData()
                            data.type = 2
                            data.data = module.brand
                            items.add(data)
                        }
                    }
                    //在售新品模块
                    "4" -> {
                        hasData = module.newReleaseProduct?.items?.isNotEmpty() == true
                        if (hasData) {
                            val data = MallHomePageData()
                            data.type = 1
                            data.data = module.newReleaseProduct
                            items.add(data)
                        }
                    }
                    //推荐商品模块
                    "6" -> {
                        // A single recommended product is shown only when its target's itemid is
                        // non-null and non-empty.
                        hasData = !module.recommendedSingleProduct?.target?.bizParams?.itemid.isNullOrEmpty()
                        if (hasData) {
                            val data = MallHomePageData()
                            data.type = 5
                            data.data = module.recommendedSingleProduct
                            items.add(data)
                        }
                    }
                    else -> {

                    }
                }
            }
        }

        //如果是下拉刷新
        if (isPullDown) {
            // The refresh spinner stops 500 ms after parsing. The nullable view lookup does
            // nothing if the view is gone by then.
            requireView().findViewById<XRefreshView>(R.id.mXRV).postDelayed(Runnable {
                view?.findViewById<XRefreshView>(R.id.mXRV)?.stopRefresh()
            }, 500)
        }

        // Undoes the hiding done by a pull-down: a title that is not visible is shown again 1000
        // ms later.
        if (!ViewExtensions.isVisible(requireView().findViewById<GradientTitleView>(R.id.mGradientTitleView))) {
            requireView().findViewById<GradientTitleView>(R.id.mGradientTitleView).postDelayed(Runnable {
                view?.findViewById<GradientTitleView>(R.id.mGradientTitleView)?.visibility = View.VISIBLE
            }, 1000)
        }
        // Set after the rows are built, so the updateTitleStyle call that follows in
        // loadRecommendGoods sees the new gift.
        this.gift = rsp.gift
    }

    private fun loadRecommendGoods(isPullDown: Boolean) {
        if (presenter == null) {
            presenter = MallHomePagePresenter()
        }
        // Asks for the recommended goods of page pageIndex.
        presenter?.getMallRecommendGoods(pageIndex, object : BasePresenter.OnRequestDataListener<List<Product>> {
            override fun returnDataFailed(errorCode: String?, errorDesc: String?) {
                hideLoading()
                // On page 0 the module rows still need drawing, so the list is refreshed. On later
                // pages only the load-more footer is stopped.
                if (pageIndex == 0) {
                    //第一页的请求失败了，则刷新一下列表即可
                    adapter?.notifyDataSetChanged()
                } else {
                    view?.findViewById<XRefreshView>(R.id.mXRV)?.stopLoadMore()
                }
                updateTitleStyle(isPullDown)
            }

            override fun returnDataSuccess(response: List<Product>?) {
                onRecommendGoods(response as List<Product>)
            }

            fun onRecommendGoods(response: List<Product>) {
                hideLoading()
                // The first page inserts a title row of type 7 with no data, ahead of its
                // products.
                if (pageIndex == 0) {
                    //第一页的请求成功了，则添加推荐商品标题
                    val titleData = MallHomePageData()
                    titleData.type = 7
                    items.add(titleData)
                } else {
                    requireView().findViewById<XRefreshView>(R.id.mXRV).stopLoadMore()
                }
                // Each product becomes its own row of type 6, appended after the existing rows.
                for (product in response) {
                    val data = MallHomePageData()
                    data.type = 6
                    data.data = product
                    items.add(data)
                }
                // Advanced only on success, so a failed page is asked for again on the next
                // load-more.
                pageIndex++
                adapter?.notifyDataSetChanged()
                updateTitleStyle(isPullDown)
            }
        })
    }

    /**
     * With a gift, the gift button is shown, and the red-packet animation plays only for
     * non-pull-down loads. Without a gift, the button is hidden.
     */
    private fun updateTitleStyle(isPullDown: Boolean) {
        if (this.gift != null) {
            requireView().findViewById<GradientTitleView>(R.id.mGradientTitleView).showGift()
            if (!isPullDown) {
                requireView().findViewById<GradientTitleView>(R.id.mGradientTitleView).playGiftAnimation(
                        "redpacket.json",
                        "redpacket/images/")
            }
        } else {
            requireView().findViewById<GradientTitleView>(R.id.mGradientTitleView).hideGift()
        }
    }

    override fun onClick(v: View) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
