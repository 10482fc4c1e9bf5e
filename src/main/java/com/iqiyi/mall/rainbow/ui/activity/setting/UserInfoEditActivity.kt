/*
 * Holds one copy of the user's profile, fills it from the server through UserInfoPresenter, and
 * mirrors it into the three rows. Each row opens an editor for a result. An accepted result
 * replaces the held copy, sets modified and refreshes the rows; a nickname change is also written
 * to UserInfoGetter. Back returns RESULT_OK with the profile only when modified is set, and plain
 * finish otherwise.
 */
package com.iqiyi.mall.rainbow.ui.activity.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.mine.MineBean
import com.iqiyi.mall.rainbow.presenter.UserInfoPresenter
import kotlinx.android.synthetic.main.activity_userinfo_edit.*

/**
 * 编辑资料: shows the signed-in user's profile (getMyProfile) and opens the nickname, signature and
 * school pages with it under KEY_USERINFO; each returns the server's updated profile the same way.
 * On back the latest profile goes to the caller (request 163 from the mine page and user homepage).
 */
@Route(path = "/app/ACTIVITY_USERINFO_EDIT")
class UserInfoEditActivity : MallBaseActivity(), View.OnClickListener {

    // Request codes that tell onActivityResult which editor answered; only REQUEST_NICKNAME gets
    // extra handling.
    private val REQUEST_NICKNAME = 201
    private val REQUEST_SIGNATURE = 202
    private val REQUEST_SCHOOL = 203

    private var presenter: UserInfoPresenter? = null
    // Stays null until the server answers; it also becomes null when a success carries no myInfo,
    // which leaves the rows blank and the editors closed.
    var userInfo: MineBean.UserInfo? = null
    // Set only by an accepted editor result and never cleared; onBackPressed reads it to choose
    // the result.
    var modified = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_userinfo_edit)
        setTitle(R.string.edit_user_info)
        loadProfile()
    }

    override fun initParams() {
        // The callers pass KEY_USERINFO as null; the profile is read from the server.
        userInfo = intent.getBundleExtra("param")?.getSerializable("KEY_USERINFO") as MineBean.UserInfo?
    }

    override fun findViewByIds(view: View?) {
        mNicknameItem.setTitle(getString(R.string.modify_nickname))
        mSignatureItem.setTitle(getString(R.string.personal_signature_page))
        mSchoolItem.setTitle(getString(R.string.school))
        // The rows show whatever userInfo holds at this point, which is blank unless initParams
        // found a profile; loadProfile fills them later.
        showProfile()
    }

    override fun addListener() {
        mNicknameItem.setOnClickListener(this)
        mSignatureItem.setOnClickListener(this)
        mSchoolItem.setOnClickListener(this)
    }

    private fun loadProfile() {
        // The presenter is created once and reused if loadProfile runs again.
        if (presenter == null) {
            presenter = UserInfoPresenter()
        }
        showLoading()
        presenter?.getMyProflie(object : BasePresenter.OnRequestDataListener<MineBean> {
            override fun returnDataSuccess(bean: MineBean?) {
                hideLoading()
                // A success without a body or without myInfo clears userInfo, so the rows empty
                // out.
                userInfo = bean?.myInfo
                showProfile()
            }

            override fun returnDataFailed(code: String?, msg: String?) {
                hideLoading()
                // On failure, userInfo keeps its earlier value, so the rows and the editors go on
                // using it.
                ToastUtils.showText(this@UserInfoEditActivity, msg)
            }
        })
    }

    private fun showProfile() {
        mNicknameItem.setText(userInfo?.nickname ?: "")
        mSignatureItem.setText(userInfo?.signature ?: "")
        mSchoolItem.setText(userInfo?.schoolName ?: "")
    }

    override fun onClick(v: View?) {
        // Nothing opens before the profile has loaded.
        val info = userInfo ?: return
        // Each editor gets the whole profile, not just the field it edits, and answers with the
        // updated copy under the same key.
        val bundle = Bundle()
        bundle.putSerializable("KEY_USERINFO", info)
        when (v?.id) {
            R.id.mNicknameItem -> ActivityRouter.launchActivityForResult(this, "/app/ACTIVITY_USERINFO_EDIT_NICKNAME", "", bundle, REQUEST_NICKNAME)
            R.id.mSignatureItem -> ActivityRouter.launchActivityForResult(this, "/app/ACTIVITY_USERINFO_PERSONAL_SIGNATURE", "", bundle, REQUEST_SIGNATURE)
            R.id.mSchoolItem -> ActivityRouter.launchActivityForResult(this, "/app/ACTIVITY_USERINFO_EDIT_SCHOOL", "", bundle, REQUEST_SCHOOL)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The extra is read before the result check; a cancelled editor, or one that returns no
        // profile, changes nothing.
        val info = data?.getSerializableExtra("KEY_USERINFO") as MineBean.UserInfo?
        if (resultCode == Activity.RESULT_OK && info != null) {
            userInfo = info
            modified = true
            if (requestCode == REQUEST_NICKNAME) {
                // Of the three fields, only the nickname is copied into UserInfoGetter.
                UserInfoGetter.getInstance().setNickName(info.nickname)
            }
            showProfile()
        }
    }

    override fun onDestroy() {
        // Dropping the reference after onDestory lets the presenter, and the listener that
        // captures this activity, be collected.
        presenter?.onDestory()
        presenter = null
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (modified) {
            val intent = Intent()
            // setResult has to come before finish for the caller to receive it; without a change,
            // the caller gets the default RESULT_CANCELED.
            intent.putExtra("KEY_USERINFO", userInfo)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }
}
