/*
 * Lets the user edit a personal signature in one text field capped at 280 characters, then sends
 * it as a profile update. The profile comes from the launching bundle's KEY_USERINFO extra or,
 * when that is absent, from a fetch through profilePresenter that fills the field itself. A text
 * watcher keeps the counter and the modified flag current. The finish button and the save choice
 * in the back-press dialog both go through submitSignature, whose success path returns the
 * server's user info as the result and closes the screen. Both presenters are created only when
 * first needed and are released in onDestroy.
 */
package com.iqiyi.mall.rainbow.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.dialog.FFSimpleDialog
import com.iqiyi.mall.common.util.KeyboardUtil
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.mine.MineBean
import com.iqiyi.mall.rainbow.presenter.UserInfoPresenter
import kotlinx.android.synthetic.main.activity_userinfo_personal_signature.*

@Route(path = "/app/ACTIVITY_USERINFO_PERSONAL_SIGNATURE")
class PersonalSignatureActivity : MallBaseActivity() {

    private var profilePresenter: UserInfoPresenter? = null
    private var updatePresenter: UserInfoPresenter? = null
    var userInfo: MineBean.UserInfo? = null
    // Every text change sets this, programmatic setText calls included, and it decides whether
    // back press asks before leaving.
    var modified = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_userinfo_personal_signature)
        setTitle(R.string.personal_signature_page)
    }

    override fun initParams() {
        val bundle = intent.getBundleExtra("param")
        // A missing extra, or one of another type, leaves userInfo null, which starts a network
        // fetch instead.
        val userinfo = bundle.getSerializable("KEY_USERINFO")
        userInfo = userinfo as? MineBean.UserInfo
        if (userInfo == null) {
            loadProfile()
        }
    }

    private fun loadProfile() {
        if (profilePresenter == null) {
            profilePresenter = UserInfoPresenter()
        }
        showLoading()
        profilePresenter?.getMyProflie(object : BasePresenter.OnRequestDataListener<MineBean> {
            override fun returnDataSuccess(bean: MineBean?) {
                hideLoading()
                userInfo = bean?.myInfo
                val signature = userInfo?.signature
                if (!signature.isNullOrEmpty()) {
                    mInputEt.setText(signature)
                    mInputEt.setSelection(signature.length)
                    mCountTv.text = "${signature.length}/280"
                    // setText above fires the text watcher, which sets modified; resetting it here
                    // keeps a freshly loaded signature from counting as an unsaved edit.
                    modified = false
                }
                KeyboardUtil.showKeyboard(mInputEt)
            }

            override fun returnDataFailed(code: String, msg: String?) {
                hideLoading()
                // With no user info there is nothing to edit, so the whole screen shows the error
                // state; otherwise only a toast appears.
                if (userInfo == null) {
                    showErrorUI(code)
                } else {
                    ToastUtils.showText(this@PersonalSignatureActivity, msg)
                }
            }
        })
    }

    override fun onDestroy() {
        profilePresenter?.onDestory()
        profilePresenter = null
        updatePresenter?.onDestory()
        updatePresenter = null
        super.onDestroy()
    }

    override fun findViewByIds(view: View?) {
        setRightBtnText(getString(R.string.finish))
        setRightBtnTextColor(R.color.white)
        // When userInfo is still null nothing is prefilled here, and a fetch started in initParams
        // fills the field instead.
        val signature = userInfo?.signature
        if (!signature.isNullOrEmpty()) {
            mInputEt.setText(signature)
            mInputEt.setSelection(signature.length)
            mCountTv.text = "${signature.length}/280"
        }
        KeyboardUtil.showKeyboard(mInputEt)
    }

    override fun addListener() {
        mInputEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mCountTv.text = "${s.length}/280"
                // Longer input is cut back to its first 280 characters. The setText call re-enters
                // this watcher, so pasting up to 300 characters shows 300/280 and then 280/280,
                // with the cursor at the end.
                if (s.length > 280) {
                    mInputEt.setText(s.subSequence(0, 280))
                    mInputEt.setSelection(280)
                }
                modified = true
            }
        })
        rightTextBtn.setOnClickListener {
            KeyboardUtil.hideKeyboard(mInputEt)
            submitSignature()
        }
    }

    private fun submitSignature() {
        // This sends a new UserInfo holding only the signature, not the loaded profile; an empty
        // field is submitted as an empty signature.
        val newNickname: String = mInputEt.text.toString()
        val userInfo = MineBean.UserInfo()
        userInfo.signature = newNickname
        updateProfile(userInfo)
    }

    private fun updateProfile(userInfo: MineBean.UserInfo) {
        if (updatePresenter == null) {
            updatePresenter = UserInfoPresenter()
        }
        showLoading()
        updatePresenter?.updateMyProfile(userInfo, object : BasePresenter.OnRequestDataListener<MineBean> {
            override fun returnDataSuccess(bean: MineBean?) {
                hideLoading()
                val intent = Intent()
                // The caller gets the server's updated user info, not the object that was sent,
                // under the same key used on input.
                intent.putExtra("KEY_USERINFO", bean?.myInfo)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            override fun returnDataFailed(code: String?, msg: String?) {
                hideLoading()
                // On failure the screen stays open with its text, so the user can retry.
                ToastUtils.showText(this@PersonalSignatureActivity, msg)
            }

        })
    }

    override fun onBackPressed() {
        KeyboardUtil.hideKeyboard(mInputEt)
        // Only edited text prompts a dialog. The left button leaves without a result; the right
        // one submits, and the screen closes only once the update succeeds.
        if (modified) {
            val dialog = FFSimpleDialog(this)
            dialog.setContent(getString(R.string.save_modified_nickname))
            dialog.setRightButton(getString(R.string.save))
            dialog.setLeftButton(getString(R.string.unsave))
            dialog.setOnDialogClickListener(object : FFSimpleDialog.OnDialogClickListener {
                override fun OnLeftClick() {
                    finish()
                }

                override fun OnRightClick() {
                    submitSignature()
                }
            })
            dialog.show()
        } else {
            super.onBackPressed()
        }
    }
}
