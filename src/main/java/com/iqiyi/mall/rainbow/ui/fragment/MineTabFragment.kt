/*
 * Shows the "mine" tab as a vertical RecyclerView built from the profile response. It loads when
 * the tab becomes visible or when a login-success notification arrives. The presenter is created
 * on the first fetch and reused after that. Each success rebuilds dataItems as typed rows: header,
 * orders and, only when myInfo.isKOL is true, one more row. It then installs a new MineAdapter and
 * copies the uid and icon into UserInfoGetter. A failure shows the full error UI only while no
 * rows are held; otherwise it shows a toast.
 */
package com.iqiyi.mall.rainbow.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.mine.MineBean
import com.iqiyi.mall.rainbow.beans.mine.MineDataItem
import com.iqiyi.mall.rainbow.presenter.UserInfoPresenter
import com.iqiyi.mall.rainbow.ui.adapter.mine.MineAdapter
import com.iqiyi.mall.rainbow.ui.custumview.GradientTitleView

class MineTabFragment : TabBaseFragment(), NotificationUtil.NotificationCenterDelegate {
    /**
     * Replaced with a new MineAdapter on every successful load rather than being updated in place.
     */
    var adapter :MineAdapter?=null
    /**
     * Shared by the adapter and both callbacks, and cleared on each success. Its emptiness decides
     * whether a failure gets the error screen or a toast.
     */
    val dataItems:MutableList<MineDataItem> = mutableListOf()
    private lateinit var presenter: UserInfoPresenter

    companion object {
        fun newInstance(): MineTabFragment {
            return MineTabFragment()
        }

    }


    override fun findViews(view: View) {
        // Only the right title button does anything: it routes to the settings activity. The left
        // and center callbacks are empty.
        view.findViewById<GradientTitleView>(R.id.mGradientTitleView).setListener(object : GradientTitleView.GradientTitleViewListener{
            override fun onLeftClick() {
            }

            override fun onRightClick() {
                ActivityRouter.launchActivity(activity,"/app/ACTIVITY_SETTING")
            }

            override fun onCenterClick() {
            }

        })
        var manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        var rv =  view.findViewById<RecyclerView>(R.id.mRV)
        rv.layoutManager = manager
    }

    override fun onVisible() {
        fetchPageData()
    }

    override fun registerNotifications() {
        super.registerNotifications()
        // Must stay paired with the removal in unRegisterNotifications, so that a login success
        // reaches this fragment only while it is registered.
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY)
    }

    override fun unRegisterNotifications() {
        super.unRegisterNotifications()
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY)
    }

    override fun didReceivedNotification(id: Int, vararg args: Any) {
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            // A login success reuses the visible path, so the profile is fetched again with the
            // new session.
            onVisible()
        }
    }

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_tab_mine
    }

    override fun fetchPageData() {
        // The presenter is created on the first fetch only, so later refreshes reuse the same
        // instance.
        if (!::presenter.isInitialized) {
            presenter = UserInfoPresenter()
        }

        showLoading()
        presenter?.let { presenter ->
            presenter.getMyProflie(object :BasePresenter.OnRequestDataListener<MineBean>{
                override fun returnDataSuccess(data: MineBean?) {
                    handleProfileData(data)
                }

                fun handleProfileData(data : MineBean?){
                    // Clearing first makes repeated fetches replace the rows instead of appending
                    // duplicates.
                    dataItems.clear()
                    hideErrorUI()
                    hideLoading()
                    // profile header
                    var headerItem = MineDataItem()
                    headerItem.type = 1
                    headerItem.data = data
                    dataItems.add(headerItem)
                    // orders
                    var ordersItem = MineDataItem()
                    ordersItem.type = 2
                    ordersItem.data = data?.myOrders
                    dataItems.add(ordersItem)
                    // Null data or a missing myInfo counts as not KOL. In that case the list has
                    // two rows: a header holding null and an orders row holding null.
                    val isKOL = data?.myInfo?.isKOL ?: false
                    if (isKOL) {
                        // KOL-only section
                        var kolItem = MineDataItem()
                        kolItem.type = 3
                        kolItem.data = data
                        dataItems.add(kolItem)
                    }
                    adapter = MineAdapter(activity,dataItems)
                    // If the fragment currently has no view, the new adapter is built but not
                    // attached to any list.
                    view?.findViewById<RecyclerView>(R.id.mRV)?.adapter = adapter
                    // When data or myInfo is null, both the uid and the icon are assigned null.
                    UserInfoGetter.getInstance().userId = data?.myInfo?.uid
                    UserInfoGetter.getInstance().icon = data?.myInfo?.icon
                }

                override fun returnDataFailed(errcode: String?, errmsg: String?) {
                    hideLoading()
                    // For example, if the first load fails, the error screen is shown. If a
                    // refresh fails after a good load, the old rows stay and only errmsg is
                    // toasted.
                    if (dataItems.isEmpty()) {
                        showErrorUI(errcode)
                    } else {
                        ToastUtils.showText(activity, errmsg)
                    }
                }

            })
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
