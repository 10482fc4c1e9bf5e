/*
 * Shows locally saved drafts in a vertical RecyclerView and rebuilds the list from DraftManager on
 * every resume. Each stored draft becomes a DraftTag of type 2, and a single type-1 footer tag
 * closes a non-empty list; the adapter renders both kinds. When a row deletion leaves only the
 * footer, the adapter's refresh listener calls reload, which runs loadDrafts again and switches to
 * the empty state. Pull-to-refresh, pull-load and auto-load are switched off, so loading happens
 * on resume and through that callback.
 */
package com.iqiyi.mall.rainbow.ui.publish.draftbox

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.mall.common.base.BaseFragment
import com.iqiyi.mall.common.view.pull2refresh.XRefreshView
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.ui.publish.draftbox.adapter.DraftBoxAdapter
import com.iqiyi.mall.rainbow.ui.publish.draftbox.db.DraftManager

/**
 * @FileName 草稿箱Fragment
 */

class DraftBoxFragment : BaseFragment() {
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place and then
     * notified rather than replaced.
     */
    private val mDataList: MutableList<DraftTag> = ArrayList()
    lateinit var mAdapter: DraftBoxAdapter

    private fun loadDrafts() {
        super.fetchPageData()
        val infoList = DraftManager.getAllDrafts()
        // A null or empty result still clears the list, so no stale drafts or footer stay behind
        // the empty-state view.
        if (infoList == null || infoList.isEmpty()) {
            mDataList.clear()
            showEmptyUI(R.drawable.ft_pic_fault_edit, "暂时没有草稿")
            mAdapter.notifyDataSetChanged()
            return
        }
        try {
            mDataList.clear()
            // For example, three stored drafts give four entries: three type-2 rows followed by
            // the footer.
            for (map in infoList) {
                val tag = DraftTag()
                tag.type = 2
                tag.data = map
                mDataList.add(tag)
            }
            // Footer item closes the list
            val last = DraftTag()
            last.type = 1
            mDataList.add(last)
            mAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun provideLayoutResId(): Int = R.layout.fragment_ft_draft_box

    override fun findViews(view: View) {
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).layoutManager =
            linearLayoutManager
        // mAdapter is created here, so loadDrafts depends on findViews having run first.
        mAdapter = DraftBoxAdapter(activity, mDataList)

        mAdapter.setOnRefreshListener(object : DraftBoxAdapter.OnRefreshListener {
            override fun onRefresh() {
                reload(this@DraftBoxFragment)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).adapter = mAdapter
        requireView().findViewById<XRefreshView>(R.id.mXRefreshView).setPullLoadEnable(false)
        requireView().findViewById<XRefreshView>(R.id.mXRefreshView).setPullRefreshEnable(false)
        requireView().findViewById<XRefreshView>(R.id.mXRefreshView).setAutoLoadMore(false)
        requireView().findViewById<XRefreshView>(R.id.mXRefreshView)
            .setXRefreshViewListener(DraftBoxRefreshListener())
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume picks up drafts saved or deleted on other screens before the
        // user returned.
        loadDrafts()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class DraftBoxRefreshListener : XRefreshView.SimpleXRefreshListener() {
        override fun onRefresh(isPullDown: Boolean) {
            super.onRefresh(isPullDown)
        }
    }

    companion object {
        fun reload(fragment: DraftBoxFragment) {
            fragment.loadDrafts()
        }
    }


}
