/*
 * Shows the user's school and enrollment year and lets each be changed by its own route. Tapping
 * the school row opens a search screen under request code 200, and the KEY_USERINFO it returns
 * replaces the held user info. Picking a year sends an update holding only that year and adopts
 * the server's reply. Either path sets modified, and back press returns the latest user info as
 * the result only when something changed.
 */
package com.iqiyi.mall.rainbow.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.dialog.YearPickerDialog
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.mine.MineBean
import com.iqiyi.mall.rainbow.presenter.UserInfoPresenter
import kotlinx.android.synthetic.main.activity_userinfo_edit_school.*

@Route(path = "/app/ACTIVITY_USERINFO_EDIT_SCHOOL")
class SchoolEditActivity : MallBaseActivity(), View.OnClickListener {

    private var updatePresenter: UserInfoPresenter? = null
    var userInfo: MineBean.UserInfo? = null
    var modified = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_userinfo_edit_school)
        setTitle(R.string.choose_school)
    }

    override fun initParams() {
        // The hard cast means a missing extra, or one of another type, throws here instead of
        // leaving userInfo null.
        userInfo = intent.getBundleExtra("param").getSerializable("KEY_USERINFO") as MineBean.UserInfo
    }

    override fun onDestroy() {
        updatePresenter?.onDestory()
        updatePresenter = null
        super.onDestroy()
    }

    override fun findViewByIds(view: View?) {
        mSchoolItem.setTitle(getString(R.string.school))
        mEntranceTimeItem.setTitle(getString(R.string.entrance_time))
        // When a value is null or empty, its row shows only its title.
        if (!userInfo?.schoolName.isNullOrEmpty()) {
            mSchoolItem.setText(userInfo?.schoolName ?: "")
        }
        if (!userInfo?.enrollmentYear.isNullOrEmpty()) {
            mEntranceTimeItem.setText(userInfo?.enrollmentYear ?: "")
        }
    }

    override fun addListener() {
        mSchoolItem.setOnClickListener(this)
        mEntranceTimeItem.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.iqiyi.rainbow.R.id.mSchoolItem -> launchSchoolSearch()
            com.iqiyi.rainbow.R.id.mEntranceTimeItem -> showYearPicker()
        }
    }

    private fun launchSchoolSearch() {
        val bundle = Bundle()
        bundle.putSerializable("KEY_USERINFO", userInfo)
        // The search screen gets the current user info, and its result comes back through
        // onActivityResult under request code 200.
        ActivityRouter.launchActivityForResult(this,
                "/app/ACTIVITY_USERINFO_SEARCH_SCHOOL", "", bundle, 200)
    }

    private fun showYearPicker() {
        val dialog = YearPickerDialog(this)
        dialog.setTitle(getString(R.string.entrance_time))
        if (!userInfo?.enrollmentYear.isNullOrEmpty()) {
            // The stored year is preselected; a value that is not a whole number makes toInt
            // throw.
            dialog.wheelYearPicker.selectedYear = userInfo?.enrollmentYear!!.toInt()
        }
        dialog.setOnYearPickerListener(object : YearPickerDialog.OnDatePickerListener {
            override fun onYearSelected(year: Int) {
                // A new UserInfo holds just the chosen year, not the rest of the loaded profile.
                val userInfo = MineBean.UserInfo()
                userInfo.enrollmentYear = year.toString()
                updateProfile(userInfo)
            }
        })
        dialog.show()
    }

    private fun updateProfile(userInfo: MineBean.UserInfo) {
        if (updatePresenter == null) {
            updatePresenter = UserInfoPresenter()
        }
        showLoading()
        updatePresenter?.updateMyProfile(userInfo, object : BasePresenter.OnRequestDataListener<MineBean> {
            override fun returnDataSuccess(bean: MineBean?) {
                hideLoading()
                modified = true
                // The server's reply replaces the local copy; a null reply clears userInfo and
                // blanks the year row.
                this@SchoolEditActivity.userInfo = bean?.myInfo
                mEntranceTimeItem.setText(this@SchoolEditActivity.userInfo?.enrollmentYear ?: "")
            }

            override fun returnDataFailed(code: String?, msg: String?) {
                hideLoading()
                ToastUtils.showText(this@SchoolEditActivity, msg)
            }

        })
    }

    override fun onBackPressed() {
        // Back always finishes without calling super. A result is set only after a successful year
        // update or a school pick, so an untouched screen sets none.
        if (modified) {
            val intent = Intent()
            intent.putExtra("KEY_USERINFO", userInfo)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // The search result replaces the whole user info, not just the school, and a missing
            // extra leaves it null.
            userInfo = data?.getSerializableExtra("KEY_USERINFO") as MineBean.UserInfo?
            mSchoolItem.setText(userInfo?.schoolName ?: "")
            modified = true
        }
    }
}
