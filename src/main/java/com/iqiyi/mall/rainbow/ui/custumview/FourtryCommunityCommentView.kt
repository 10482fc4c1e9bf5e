/*
 * Builds a comment panel for one feed item: it inflates a layout, binds a vertical RecyclerView to
 * a CommentAdapter built over listData, and forwards taps to a single OnItemClickListener. Those
 * taps come from the total-comments label, the input row, three emoji labels and individual
 * comment rows. Callers push data through setComments, which sets what is visible and then refills
 * listData in place before calling notifyDataSetChanged. The listener can be set at any time,
 * because every tap looks it up when it happens; a tap is dropped while no listener is set.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.mall.common.util.NumberUtils
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData
import com.iqiyi.mall.rainbow.fourtry.feed.CommentAdapter
import com.iqiyi.mall.rainbow.util2.ViewExtensions

class FourtryCommunityCommentView : FrameLayout, View.OnClickListener {
    lateinit var mCommentRv : RecyclerView
    lateinit var mTotalComment : TextView
    lateinit var mInputCommentLl : LinearLayout
    lateinit var mSplitLineTv : TextView
    lateinit var mGrinningEmojiTv : TextView
    lateinit var mHeartEmojiTv : TextView
    lateinit var mHappyEmojiTv : TextView
    var commentAdapter: CommentAdapter? = null
    /**
     * This is the list object handed to CommentAdapter in initView; setComments clears and refills
     * it rather than assigning a new list, so the adapter is still working on the same object.
     */
    var listData: MutableList<FeedItemData.Comment> = arrayListOf()
    private var onItemClickListener: OnItemClickListener? = null

    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet) {
        initView(context)
    }

    private fun initView(context: Context) {
        // The layout is inflated with attachToRoot false and only attached by addView at the end
        // of initView, once every child has been looked up and wired.
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_fourtry_community_comment_view, this, false)
        //评论列表
        mCommentRv = view.findViewById(R.id.rv_comments)
        //全部评论
        mTotalComment = view.findViewById(R.id.tv_totoal_comment)
        mTotalComment.setOnClickListener(this)
        //附言输入
        mInputCommentLl = view.findViewById(R.id.ll_comment_input)
        mInputCommentLl.setOnClickListener(this)
        //分割线
        mSplitLineTv = view.findViewById(R.id.tv_split_line)
        //表情包
        mGrinningEmojiTv = view.findViewById(R.id.tv_emoji_grinning)
        mGrinningEmojiTv.setOnClickListener(this)
        mGrinningEmojiTv.text = "\uD83D\uDE04"
        mHeartEmojiTv = view.findViewById(R.id.tv_emoji_heart)
        mHeartEmojiTv.setOnClickListener(this)
        mHeartEmojiTv.text = "\uD83D\uDE0D"
        mHappyEmojiTv = view.findViewById(R.id.tv_emoji_happy)
        mHappyEmojiTv.setOnClickListener(this)
        mHappyEmojiTv.text = "\uD83D\uDE0A"

        //评论适配
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mCommentRv.layoutManager = layoutManager
        commentAdapter = CommentAdapter(context,listData)
        // Row clicks from the adapter are passed on to onItemClickListener as it stands at click
        // time, so a listener set after construction still receives them.
        commentAdapter?.setListener(object : CommentAdapter.CommentClickListener{
            override fun onItemClick(comment: FeedItemData.Comment, position: Int) {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onCommentItemClick(comment,position)
                }
            }

        })
        mCommentRv.adapter = commentAdapter
        addView(view)
    }


    override fun onClick(view: View?) {
        when(view?.id) {
            //表情
            R.id.tv_emoji_grinning, R.id.tv_emoji_heart, R.id.tv_emoji_happy -> {
                if (onItemClickListener != null) {
                    // Only the three emoji ids reach this branch, and each is bound to a TextView
                    // in initView, so the cast holds; the string sent is the label text set there.
                    onItemClickListener!!.onEmojiClick((view as TextView).text.toString())
                }
            }
            //全部评论
            R.id.tv_totoal_comment -> {
                if (onItemClickListener != null) {
                    // False is sent for the view-all-comments label and true for the input row, so
                    // one callback covers both entry points.
                    onItemClickListener!!.onCommentClick(false)
                }
            }
            //参与评论
            R.id.ll_comment_input -> {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onCommentClick(true)
                }
            }
        }
    }

    interface OnItemClickListener{
        fun onCommentClick(comment : Boolean)
        fun onCommentItemClick(comment: FeedItemData.Comment, position: Int)
        fun onEmojiClick(emoji : String)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    //设置评论内容
    fun setComments(commentlist:List<FeedItemData.Comment>?,dcom: String?) {
        // A null or empty list hides the list, the total label and the split line, then returns
        // without touching listData, so the adapter keeps its earlier rows while they are hidden.
        if (commentlist.isNullOrEmpty())
        {
            mCommentRv.visibility = View.GONE
            mTotalComment.visibility = View.GONE
            ViewExtensions.setVisibleOrGone(mSplitLineTv,false)
            return
        }else {
            mCommentRv.visibility = View.VISIBLE
            ViewExtensions.setVisibleOrGone(mSplitLineTv,true)
            // The total comes from dcom, not from the list size; a null dcom counts as 0. For
            // example, dcom "5" gives 5, which is more than 2, so the label reads 查看全部5条评论; dcom
            // "2" hides the label.
            val com: Int = if (dcom != null) NumberUtils.parseInt(dcom) else 0
            if (com > 2 ) {
                ViewExtensions.setVisibleOrGone(mTotalComment,true)
                mTotalComment.text = "查看全部" + com + "条评论"
            }else {
                ViewExtensions.setVisibleOrGone(mTotalComment,false)
            }
        }

        //更新全部评论
        listData.clear()
        commentlist?.let { listData.addAll(it) }
        commentAdapter?.notifyDataSetChanged()
    }
}
