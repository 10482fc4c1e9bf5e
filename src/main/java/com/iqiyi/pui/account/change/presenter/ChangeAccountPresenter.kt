/*
 * Presenter for the account-switch screen that sits between a ChangeAccountView and the account
 * model. A view is attached and detached explicitly, and view-bound calls made while none is
 * attached are dropped through safe calls. A refresh fetches through the model and then shows the
 * list held by UserDataManager, whatever the fetch outcome. A switch checks the network, trades
 * the stored opt key for a token with PassportApi, then hands that token to
 * PsdkCore.switchAccount, reporting loading and the outcome back to the view.
 */
package com.iqiyi.pui.account.change.presenter

import com.iqiyi.passportsdk.PassportApi
import com.iqiyi.passportsdk.callback.ResultCallback
import com.iqiyi.passportsdk.callback.SwitchCallback
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.external.callback.DataCallback
import com.iqiyi.psdk.base.PsdkCore
import com.iqiyi.psdk.base.data.AccountItem
import com.iqiyi.psdk.base.utils.Pingback
import com.iqiyi.psdk.base.utils.PsdkUtils
import com.iqiyi.psdk.base.utils.UserDataManager
import com.iqiyi.psdk.base.thread.pool.TaskExecutor
import org.velreren.android.video.ui.account.R
import java.lang.ref.WeakReference

class ChangeAccountPresenter: ChangeAccountContract {

    private val accountModel = AccountChangeModel()
    /**
     * Null between detachView and the next attachView, so every use goes through a safe call.
     */
    private var view: ChangeAccountView? = null

    fun attachView(view: ChangeAccountView) {
        this.view = view
    }

    fun detachView() {
        this.view = null
    }

    /**
     * The string delivered to the callback is ignored. The list is always reread from
     * UserDataManager after the fetch completes.
     */
    fun refreshUserData(oldUserInfo: UserInfo) {
        accountModel.fetchUserData(
            oldUserInfo,
            object : DataCallback<String?>() {
                override fun onSuccess(data: String?) {
                    val list = UserDataManager.instance.getDataList()
                    view?.showDataList(list)
                }

                // Routing failure into onSuccess means a failed refresh still redraws the view
                // from the manager's current list.
                override fun onFailed(obj: Any?) {
                    onSuccess(null)
                }
            }
        )
    }

    fun getDataList(): MutableList<AccountItem> {
        return accountModel.getDataList()
    }

    override fun setDataList(dataList: MutableList<AccountItem>) {
        accountModel.setDataList(dataList)
    }

    override fun runOptKeyTask(optKey: String) {
        TaskExecutor.execute(OptKeyTask(optKey))
    }

    /**
     * Without a network the view gets the error message and loading is never shown, so there is
     * nothing to hide. Otherwise loading stays visible until one of the callbacks below, or
     * bindAccount's callbacks, hides it.
     */
    override fun switchAccount(optKey: String) {
        Pingback.click(
            "switchclick", "switchclick", "switchlg"
        )
        val networkInfo = PsdkUtils.getNetworkInfo(PsdkCore.getContext())
        if (networkInfo == null) {
            view?.showMessage(R.string.psdk_net_err)
            return
        }
        view?.showLoading()
        // The callbacks read the view through this reference. The result therefore goes to the
        // view attached at call time, if it is still reachable, because detachView only clears the
        // field.
        val viewRef = WeakReference(view)
        PassportApi.getToken(
            optKey,
            object: ResultCallback<String>() {
                override fun onSuccess(token: String?) {
                    // On this path, hiding loading is left to bindAccount and its own callbacks.
                    bindAccount(token, PsdkCore.getLastUserInfo())
                }

                override fun onFailed(code: String?, message: String?) {
                    viewRef.get()?.hideLoading()
                    viewRef.get()?.onLoginFailed()
                }

                override fun onNetworkError(e: Throwable?) {
                    viewRef.get()?.hideLoading()
                    viewRef.get()?.showMessage(R.string.psdk_net_err)
                }

            }
        )
    }

    /**
     * 使用token切换账号
     *
     * @param cachedToken 用于切换的token
     * @param bindingUserInfo 上次登录的用户信息
     */
    private fun bindAccount(cachedToken: String?, bindingUserInfo: UserInfo) {
        // A null or empty token ends the bind after hiding loading.
        if (PsdkUtils.isEmpty(cachedToken)) {
            view?.hideLoading()
            return
        }

        // Marks the shared data manager as loading before the switch request starts.
        UserDataManager.instance.setLoading(true)

        // This is read from the field when the token arrives. If detachView ran in the meantime,
        // the reference is empty and the switch result reaches no view.
        val reference = WeakReference(view)
        PsdkCore.switchAccount(
            cachedToken,
            object: SwitchCallback {
                // Success records the event, hides loading and shows the success message; the list
                // is not refreshed here.
                override fun onSuccess() {
                    Pingback.success("switchlgsc")
                    reference.get()?.hideLoading()
                    reference.get()?.showMessage(R.string.psdk_change_account_success)
                }

                // A server-side failure reports a login failure. A network error, below, shows the
                // generic network message instead.
                override fun onFailed(code: String?, message: String?) {
                    reference.get()?.hideLoading()
                    reference.get()?.onLoginFailed()
                }

                override fun onNetworkError() {
                    reference.get()?.hideLoading()
                    reference.get()?.showMessage(R.string.psdk_net_err)
                }

            }
        )
    }

    /**
     * These contract methods only forward to the attached view and do nothing when none is
     * attached.
     */
    override fun onLoginFailed() {
        view?.onLoginFailed()
    }

    override fun setLoading(loading: Boolean) {
        view?.setLoading(loading)
    }

    override fun showStatus(status: Int, code: Int) {
        view?.showStatus(status, code)
    }

}
