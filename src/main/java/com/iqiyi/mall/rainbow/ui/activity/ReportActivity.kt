/*
 * Shows a list of report reasons fetched from the server and submits a report on one item under
 * the chosen reason. initParams reads the target id and type from the launch bundle. findViewByIds
 * wires a vertical list whose adapter is built on the items field. fetchPageData creates the
 * presenter and refills that list. Clicking a reason enables submit, which sends reportId, the
 * reason id and type in a ReportReq.
 */
package com.iqiyi.mall.rainbow.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.base.adapter.RecyclerBaseAdapter
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.video.ReportItem
import com.iqiyi.mall.rainbow.beans.video.ReportReq
import com.iqiyi.mall.rainbow.presenter.ReportPresenter
import com.iqiyi.mall.rainbow.report.ReportAdapter

/**
 * 类描述：定义视频、评价举报页
 */
@Route(path = "/app/ACTIVITY_REPORT")
class ReportActivity : MallBaseActivity(), View.OnClickListener {

    companion object{
        const val KEY_ID = "KEY_ID"
        const val KEY_TYPE = "KEY_TYPE"
    }

    var reportId: String? = null
    /**
     * Report type; it is "1" when the bundle has no KEY_TYPE entry.
     */
    var type: String? = null
    var presenter: ReportPresenter? = null
    var adapter: ReportAdapter?=null
    /**
     * This same list instance is handed to the adapter; fetchPageData clears and refills it
     * instead of replacing it.
     */
    val items: MutableList<ReportItem> = arrayListOf()
    /**
     * The reason clicked last; its id is sent as the request category.
     */
    var selectedItem: ReportItem?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        setTitle(R.string.report_page)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun addListener() {
        findViewById<TextView>(R.id.mSubmitTv).setOnClickListener {
            // Login is checked before the network, so a logged-out user goes to SMS login even
            // when offline; neither check shows loading.
            if (!UserInfoGetter.getInstance().hasLogin()) {
                ActivityRouter.launchSmsLoginActivity(this@ReportActivity)
                return@setOnClickListener
            }
            if (!DeviceUtil.isNetworkConnected()) {
                ToastUtils.showText(this, R.string.no_network_tip)
                return@setOnClickListener
            }
            showLoading()
            val req = ReportReq()
            req.id = reportId
            req.category = selectedItem?.id
            req.type = this.type
            presenter?.contentReport(req, object : BasePresenter.OnRequestDataListener<Boolean> {
                override fun returnDataSuccess(b: Boolean?) {
                    hideLoading()
                    ToastUtils.showText(this@ReportActivity, R.string.report_success)
                    // The page closes only on success; on failure it stays open so the report can
                    // be retried.
                    finish()
                }

                override fun returnDataFailed(code: String, msg: String) {
                    hideLoading()
                    ToastUtils.showText(this@ReportActivity, msg)
                }

            })
        }
    }

    override fun fetchPageData() {
        super.fetchPageData()
        if(presenter==null){
            presenter=ReportPresenter()
        }
        showLoading()
        presenter?.getReportCategory(object : BasePresenter.OnRequestDataListener<MutableList<ReportItem>> {
            override fun returnDataSuccess(list: MutableList<ReportItem>?) {
                hideLoading()
                // Clearing first keeps repeated fetches from duplicating reasons; a null list
                // leaves the list empty while the container is still made visible.
                items.clear()
                list?.let {
                    items.addAll(it)
                }
                adapter?.notifyDataSetChanged()
                findViewById<LinearLayout>(R.id.mReportContainer).visibility = View.VISIBLE
            }

            override fun returnDataFailed(code: String, msg: String) {
                hideLoading()
                // If nothing has loaded yet, the container is hidden and the full error UI is
                // shown for the code; if an earlier fetch filled the list, that list stays and
                // only a toast shows the message.
                if (items.isEmpty()) {
                    findViewById<LinearLayout>(R.id.mReportContainer).visibility = View.INVISIBLE
                    showErrorUI(code)
                } else {
                    ToastUtils.showText(this@ReportActivity, msg)
                }
            }
        })
    }

    override fun initParams() {
        val bundle = intent.getBundleExtra("param")
        reportId = bundle.getString(KEY_ID)
        type = bundle.getString(KEY_TYPE, "1")
    }

    override fun findViewByIds(parentView: View?) {
        val layoutManager=LinearLayoutManager(this)
        layoutManager.orientation=LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.mRV).layoutManager=layoutManager
        adapter = ReportAdapter(this, items)
        // Each click replaces the selection, so the reason tapped last is the one submitted.
        adapter?.setOnListItemClickListener(object : RecyclerBaseAdapter.OnListItemClickListener<ReportItem>{
            override fun onListItemClick(data: ReportItem?) {
                selectedItem = data
                findViewById<TextView>(R.id.mSubmitTv).isEnabled=true
            }

        })
        findViewById<RecyclerView>(R.id.mRV).adapter = adapter
    }


}
