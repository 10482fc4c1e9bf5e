/*
 * Lets the user type a school name, searches for matching schools on each text change and shows
 * them in a vertical list. Tapping a result saves it as the user's school and hands the updated
 * profile back to the caller. Typed text goes from the TextWatcher into querySchoolList, which
 * refills the shared schoolList and notifies the adapter. Item clicks go into saveUserInfo. The
 * isIgnoreTextChange flag, set by the click handler, stops the chosen name written into the input
 * from starting another search. The presenter is created by whichever request runs first and is
 * released in onDestroy.
 */
package com.iqiyi.mall.rainbow.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.base.adapter.RecyclerBaseAdapter
import com.iqiyi.mall.common.util.NumberUtils
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.mine.MineBean
import com.iqiyi.mall.rainbow.beans.mine.SchoolItem
import com.iqiyi.mall.rainbow.presenter.UserInfoPresenter
import com.iqiyi.mall.rainbow.ui.adapter.mine.SchoolListAdapter
import kotlinx.android.synthetic.main.activity_userinfo_search_school.*

@Route(path = "/app/ACTIVITY_USERINFO_SEARCH_SCHOOL")
/**
 * 搜索学校
 */
class SchoolSearchActivity : MallBaseActivity() {


    override fun initParams() {
        var userInfo = intent.getBundleExtra("param").getSerializable("KEY_USERINFO") as MineBean.UserInfo?
    }



    override fun findViewByIds(view: View) {

        mInputEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
               // The flag is reset after every callback, so it skips exactly one change event: the
               // one caused by setText after a list click.
               if (!isIgnoreTextChange) {
                   querySchoolList(s.toString())
               }

                isIgnoreTextChange = false
            }
        })

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRV.layoutManager = linearLayoutManager

        if (schoolListAdapter == null) {
            schoolListAdapter = SchoolListAdapter(this, schoolList)
        }
        schoolListAdapter?.setOnListItemClickListener(object : RecyclerBaseAdapter.OnListItemClickListener<SchoolItem> {
            override fun onListItemClick(clickBean: SchoolItem) {

                //避免进行搜索
                isIgnoreTextChange = true

                // setText fires onTextChanged synchronously, which uses up the flag set above; the
                // cursor is then moved to the end of the name.
                mInputEt.setText(clickBean.name)
                mInputEt.setSelection(clickBean.name!!.length)

                // 选择学校，通知保存资料
                val params: MineBean.UserInfo = MineBean.UserInfo()
                // -1L is passed as parseLong's fallback; the placeholder item built from typed
                // text carries an empty id.
                params.schoolId = NumberUtils.parseLong(clickBean.id, -1L)
                params.schoolName = clickBean.name
                // Only schoolId and schoolName are filled on a fresh UserInfo; its other fields
                // keep their defaults.
                saveUserInfo(params)
            }

        })

        mRV.adapter = schoolListAdapter
    }

    override fun addListener() {
    }

    private var presenter: UserInfoPresenter? = null
    private var schoolListAdapter: SchoolListAdapter? = null
    // True only between a list click and the next onTextChanged callback.
    private var isIgnoreTextChange: Boolean = false
    // Passed to the adapter and changed in place; every change is followed by
    // notifyDataSetChanged.
    private val schoolList: MutableList<SchoolItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_userinfo_search_school)
        setTitle(R.string.choose_school)

    }

    override fun onDestroy() {
        // The presenter is released and the field cleared before base teardown; a later request
        // would build a new one.
        presenter?.onDestory()
        presenter = null
        super.onDestroy()


    }

    //查询并刷新UI
    private fun querySchoolList(query: String?) {
        // Cleared input empties the list without sending a request.
        if (query.isNullOrEmpty()) {
            schoolList.clear()
            schoolListAdapter?.notifyDataSetChanged()
            return
        }

        if (presenter == null) {
            presenter = UserInfoPresenter()
        }

        presenter?.searchSchoolList(query, object : BasePresenter.OnRequestDataListener<List<SchoolItem>> {
            override fun returnDataSuccess(data: List<SchoolItem>) {
                schoolList.clear()

                // With no hits, one row is shown whose id is empty and whose name is the current
                // input, so an unknown school can still be picked; typing "X" with no matches
                // lists a single "X".
                if (data.isEmpty()) {
                    // 搜不到学校时，使用输入内容构建一个学校信息
                    schoolList.add(SchoolItem("", mInputEt.text.toString()))
                } else {
                    schoolList.addAll(data)
                }
                schoolListAdapter?.notifyDataSetChanged()
            }

            // On failure the previous list stays on screen and only a toast is shown.
            override fun returnDataFailed(code: String?, msg: String?) {
                ToastUtils.showText(this@SchoolSearchActivity, msg)
            }
        })

    }

    //提交资料
    private fun saveUserInfo(params: MineBean.UserInfo) {
        if (presenter == null) {
            presenter = UserInfoPresenter()
        }
        // Both callbacks hide the loading indicator shown here.
        showLoading()
        presenter?.updateMyProfile(params, object : BasePresenter.OnRequestDataListener<MineBean> {
            override fun returnDataSuccess(data: MineBean?) {
                hideLoading()

                // 资料保存成功，将完整的用户信息返回
                val resultData = Intent()
                // The returned profile's myInfo, or null when data is null, goes back under
                // KEY_USERINFO with RESULT_OK, then the screen closes.
                resultData.putExtra("KEY_USERINFO", data?.myInfo)
                setResult(Activity.RESULT_OK, resultData)
                finish()
            }

            override fun returnDataFailed(code: String?, msg: String?) {
                hideLoading()
                ToastUtils.showText(this@SchoolSearchActivity, msg)
            }
        })
    }


}
