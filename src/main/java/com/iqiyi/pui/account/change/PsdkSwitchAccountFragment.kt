/*
 * Shows the saved accounts in a RecyclerView and lets the user enter a manage mode to select and
 * delete them. ChangeAccountPresenter is both the list's data source and the presenter. It calls
 * back through the ChangeAccountView methods to push new lists, the loading state, selection
 * counts, and delete or login results. Edit mode is one flag mirrored into the bottom delete bar,
 * the adapter, the host's top-right label and a tip text, and setLoading switches them all
 * together. A UserTracker refreshes the presenter when the current user changes, and the host
 * activity forwards back presses here.
 */
package com.iqiyi.pui.account.change

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.passportsdk.utils.ToastUtils2
import com.iqiyi.psdk.base.data.AccountItem
import com.iqiyi.psdk.base.utils.AccountSwitchState
import com.iqiyi.psdk.base.utils.StatHelper
import com.iqiyi.pui.account.change.base.BaseAccountFragment
import com.iqiyi.pui.account.change.presenter.ChangeAccountPresenter
import com.iqiyi.pui.account.change.presenter.ChangeAccountView
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import org.velreren.video.module.event.passport.UserTracker
import psdk.v.PBmDeleteView

class PsdkSwitchAccountFragment : BaseAccountFragment(), PBmDeleteView.OnDelClickListener, ChangeAccountView {
    private lateinit var recyclerView: RecyclerView
    private lateinit var bottomDeleteView: PBmDeleteView
    private var editMode = false
    private lateinit var delNotifyTipTv: TextView

    override fun getLayoutResId(): Int = R.layout.psdk_layout_switch_account

    private lateinit var switchAdapter: SwitchAccountAdapter

    /**
     * Read from the presenter on each access, so the adapter gets whichever list is current when
     * it is built.
     */
    private val switchList: List<AccountItem>
        get() = dataSource.getDataList();

    private var userTracker: UserTracker? = null
    private val dataSource = ChangeAccountPresenter()

    companion object {

        fun newInstance(): PsdkSwitchAccountFragment {
            return PsdkSwitchAccountFragment()
        }
    }

    override fun initViews(rootView: View) {
        recyclerView = rootView.findViewById(R.id.psdk_switch_recycle)
        bottomDeleteView = rootView.findViewById(R.id.psdk_switch_bottom_select)
        bottomDeleteView.setOnDelClickListener(this)

        // This runs before the adapter exists. With false it only zeroes the count and hides the
        // bar, so it never touches switchAdapter.
        updateBottomDeleteView(false)

        delNotifyTipTv = rootView.findViewById(R.id.psdk_del_notify_tips)
        dataSource.attachView(this)
        switchAdapter = SwitchAccountAdapter(getHostActivity(), switchList, dataSource)

        recyclerView.layoutManager = LinearLayoutManager(getHostContext())
        recyclerView.addItemDecoration(PsdkSwitchItemDecoration(getHostContext()))
        recyclerView.adapter = switchAdapter
        val topRight = getHostActivity()?.topRightTv
        topRight?.setOnClickListener {
            toggleEdit()
        }

        initUserTracker()

        getHostActivity()?.getTitleTextView()?.setText("切换账号")
        // The manage label shows only when more than one account is listed: 1 account hides it, 2
        // show it.
        updateTitleState(switchAdapter.getItems().size > 1, editMode)
        StatHelper.onPageShow("switchlg")
    }

    /**
     * Leaves edit mode like setLoading(false) does, but without telling the adapter and without
     * forcing the top-right label visible.
     */
    private fun resetEditState() {
        editMode = false
        updateBottomDeleteView(false)
        updateDelNotifyTip(false)
        updateManageText(editMode)
    }

    private fun updateDelNotifyTip(visible: Boolean) {
        delNotifyTipTv.visibility = if(visible) View.VISIBLE else View.GONE
    }

    private fun updateManageText(manageMode: Boolean) {
        if(manageMode) {
            getHostActivity()?.topRightTv?.text = "取消"
        } else {
            getHostActivity()?.topRightTv?.text = "管理"
        }
    }

    /**
     * Flips edit mode through setLoading, so every edit-mode view changes at once.
     */
    private fun toggleEdit() {
        setLoading(!editMode)
    }

    private fun initUserTracker() {
        userTracker = object : UserTracker() {
            override fun onCurrentUserChanged(
                oldInfo: com.iqiyi.passportsdk.model.UserInfo?,
                newInfo: com.iqiyi.passportsdk.model.UserInfo?
            ) {
                val newUserId = newInfo?.loginResponse?.userId
                val oldUserId = oldInfo?.loginResponse?.userId
                // Only a real switch between two known users triggers a refresh. A login from no
                // user, a logout, or the same user again is ignored.
                if (newUserId == null || oldUserId == null || oldUserId == newUserId) {
                    return
                }
                // 刷新数据
                dataSource.refreshUserData(newInfo)
            }
        }
    }

    /**
     * Consumes back only while editing and turns edit mode off. Otherwise it returns false and the
     * activity handles the key.
     */
    fun handleBackPress(): Boolean {
        if (this.editMode) {
            this.setLoading(false)
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The tracker created in initViews is stopped here, together with the view it was made
        // for.
        userTracker?.stopTracking()
    }

    override fun showLoading() {
        getHostActivity()?.showLoadingBar(null)
    }

    override fun hideLoading() {
        getHostActivity()?.dismissLoadingBar()
    }

    override fun showMessage(messageId: Int) {
        ToastUtils2.show(getHostActivity(), messageId)
    }

    override fun deleteSelected() {
        // With nothing selected there is nothing to delete, so edit mode is left on.
        if(switchAdapter.getSelectedCount() == 0) return
        resetEditState()
        switchAdapter.deleteSelectedItems()
    }

    override fun setLoading(status: Boolean) {
        editMode = status
        updateBottomDeleteView(status)
        this.switchAdapter.setEditMode(status)
        // Forces the top-right label visible both when entering and when leaving edit mode,
        // whatever the number of accounts.
        updateTopRightVisibility(true)
        this.updateManageText(editMode)
        updateDelNotifyTip(editMode)
    }

    private fun updateBottomDeleteView(status: Boolean) {
        // Hiding the bar also zeroes its selection count, so it starts empty the next time it
        // shows.
        if(!status) {
            bottomDeleteView.updateSelectCount(0, 0, true)
        }
        bottomDeleteView.visibility = if(status) View.VISIBLE else View.GONE
    }

    override fun onLoginFailed() {
        // Marks a switch as in progress before showing LiteAccountActivity with 60 as its
        // argument; onDestroy clears the flag.
        AccountSwitchState.setSwitching(true);
        LiteAccountActivity.show(context, 60)
    }

    override fun onDeleteSuccess() {
        resetEditState()
        switchAdapter.refreshAfterDelete()
    }

    override fun showStatus(count: Int, totalCount: Int) {
        bottomDeleteView.updateSelectCount(count, totalCount, true)
    }

    override fun onLoadStart() {
        switchAdapter.setLoadingState(true)
    }

    override fun onLoadFinished() {
        switchAdapter.setLoadingState(false)
    }

    override fun showDataList(dataList: MutableList<AccountItem>) {
        this.switchAdapter.setItems(dataList)
        // Unlike setLoading, this sets the label's visibility from the new list's size, so a list
        // of one account or fewer hides it.
        updateTopRightVisibility(dataList.size > 1)
        this.updateManageText(editMode)
    }

    private fun updateTopRightVisibility(status: Boolean) {
        val topRightTv = getHostActivity()?.topRightTv
        topRightTv?.setVisibility(if (status) View.VISIBLE else View.GONE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the switching flag that onLoginFailed sets, then detaches the presenter so it
        // stops calling back into this fragment.
        AccountSwitchState.setSwitching(false);
        dataSource.detachView()
    }

    /**
     * hasSecondAccount drives the top-right label's visibility, and editMode chooses between the
     * 取消 and 管理 texts.
     */
    fun updateTitleState(hasSecondAccount: Boolean, editMode:Boolean) {
        updateTopRightVisibility(hasSecondAccount)
        this.updateManageText(editMode)
    }
}
