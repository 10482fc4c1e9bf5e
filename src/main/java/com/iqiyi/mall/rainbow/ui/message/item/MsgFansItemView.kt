/*
 * Renders one new-follower message row in a RecyclerView, showing the avatar, nickname, relative
 * time, role badge and a follow-back button. initView finds the views once and puts a single
 * listener on the button, and setView refreshes every view from the bound MessageBean on each
 * bind. A tap on the button while isFollowing is "0" calls follow. follow shows loading and sends
 * a follow request. On success it sets the requested bean's isFollowing to "1" and redraws the
 * button only if the row still holds that bean. Tapping the avatar or nickname opens the sender's
 * homepage.
 */
package com.iqiyi.mall.rainbow.ui.message.item

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.view.UiImageView
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.net.CheckResponseUtil
import com.iqiyi.mall.net.RetrofitCallback
import com.iqiyi.mall.net.reponse.BaseResponse
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserBean
import com.iqiyi.mall.rainbow.beans.message.MessageBean
import com.iqiyi.mall.rainbow.net.RBWNetApi
import com.iqiyi.mall.rainbow.net.RBWNetApiManager
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower
import com.iqiyi.mall.rainbow.util.ActivityNavigator
import com.iqiyi.mall.rainbow.util2.TimeFormatter
import com.iqiyi.mall.rainbow.util2.setVisible
import retrofit2.Response

@RvItem(id = 1703, spanCount = 1)
class MsgFansItemView(fragment: BaseUiFragment, parent: ViewGroup) :
        BaseRvItemView(fragment, parent) {

    private var mHeaderView: UiImageView? = null
    private var mNickname: TextView? = null
    private var mTime: TextView? = null
    private var mRole: ImageView? = null
    /**
     * Shows one of two looks chosen by updateFollowBtn: a text label on black when not following,
     * or a right-hand arrow on transparent when following.
     */
    private var mFollowBtn: TextView? = null


    override fun initView(context: Context, view: View) {
        mHeaderView = view.findViewById(R.id.iv_header)
        mNickname = view.findViewById(R.id.tv_nickname)
        mTime = view.findViewById(R.id.tv_time)
        mRole = view.findViewById(R.id.iv_role)
        mFollowBtn = view.findViewById(R.id.tv_follow)
        // Set once per view holder, so the listener reads `data` at click time rather than
        // capturing a bean, and a recycled row acts on whatever message it currently shows.
        mFollowBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val bean = data as MessageBean
                // A null isFollowing gives null here, which is not equal to 0, so the tap does
                // nothing; only a value of 0 sends a request.
                if (bean.isFollowing?.toInt() == 0) {
                    follow(bean.uid.toLong())
                }
            }
        })
    }

    override fun attachLayoutId(): Int {
        return R.layout.item_msg_fans_content
    }

    override fun setView() {
        val bean: MessageBean = data as MessageBean
        mHeaderView?.setImageURI(bean!!.avatar)
        mHeaderView?.setOnClickListener(AvatarClickListener(bean, this))
        mNickname?.text = bean.nickname
        mNickname?.setOnClickListener(NicknameClickListener(bean, this))
        if (mTime != null) {
            // The stored time is turned into text relative to System.currentTimeMillis() on each
            // bind, so the label only changes when the row is rebound.
            mTime!!.text = TimeFormatter.formatTimeAgo(bean.time!!.toLong(), System.currentTimeMillis())
        }
        // Any isFollowing other than 0, including null, takes the else branch: for example "1" or
        // null both show the arrow.
        if (bean.isFollowing?.toInt() == 0) {
            updateFollowBtn(false)
        } else {
            updateFollowBtn(true)
        }
        // The role string is mapped through FtUserBean.getRole to a 40x40 badge, and a null
        // drawable hides the badge view.
        val drawable = FtUserBean.getRoleDrawable40x40(context, FtUserBean.getRole(bean.role))
        if (drawable != null) {
            mRole?.setVisible(true)
            mRole?.setImageDrawable(drawable)
        } else {
            mRole?.setVisible(false)
        }

    }

    private fun follow(uid: Long) {
        fragment.showLoading()
        // Captured before the request so the callback updates the bean that was tapped, even if
        // the row is rebound before the response arrives.
        val target = data as MessageBean
        val req: Rainbower.RainbowerReq = Rainbower.RainbowerReq(uid.toString())
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java).followUser(req)
                .enqueue(object : RetrofitCallback<BaseResponse<Any?>?>() {
                    override fun onFailure(e: Throwable?) {
                        // Falls back to the local follow-failed string when the error gives an
                        // empty toast message.
                        var toastMsg = CheckResponseUtil.checkResult(e).toastMsg
                        if (TextUtils.isEmpty(toastMsg)) {
                            toastMsg = context!!.getString(R.string.content_follow_failed)
                        }
                        fragment.showToast(toastMsg)
                        fragment.hideLoading()
                    }

                    override fun onResponse(response: Response<BaseResponse<Any?>?>?) {
                        val result = CheckResponseUtil.checkResult(response)
                        if (result.isSucess) {
                            // The identity check stops a recycled row that now shows another
                            // message from getting the followed look. The captured bean is still
                            // marked "1", so it renders as followed the next time it is bound.
                            if (data === target) updateFollowBtn(true)
                            val bean = target
                            bean.isFollowing = "1"
                        }
                        // The result's toast is shown on success and failure alike, and both
                        // callbacks hide the loading that follow showed.
                        fragment.showToast(result.toastMsg)
                        fragment.hideLoading()
                    }

                })

    }

    private fun updateFollowBtn(follow: Boolean) {

        if (follow) {
            mFollowBtn?.setText("")
            val drawable = context.resources.getDrawable(R.mipmap.ic_arrow)
            // setCompoundDrawables uses the drawable's own bounds, so they are set here to a 35dp
            // square; without them the arrow would not have a usable size.
            drawable.setBounds(0, 0, DeviceUtil.dip2px(35f), DeviceUtil.dip2px(35f))
            mFollowBtn?.setCompoundDrawables(null, null, drawable, null)
            mFollowBtn?.setBackgroundResource(R.color.transparent)
        } else {
            mFollowBtn?.setText(getStringById(R.string.reply_fans))
            // Clears the arrow so a row rebound from the followed state does not keep it next to
            // the label.
            mFollowBtn?.setCompoundDrawables(null, null, null, null)
            mFollowBtn?.setBackgroundResource(R.color.black)
        }
    }

    /**
     * A new instance is made on every bind, holding that bind's bean, so the tap opens the
     * homepage of the uid shown at bind time.
     */
    private class AvatarClickListener(
                                      private var bean: MessageBean,
                                      private val item: MsgFansItemView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            ActivityNavigator.openUserHomepage(item.context, bean.uid)
        }

    }

    private class NicknameClickListener(
                                        private var bean: MessageBean,
                                        private val item: MsgFansItemView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            ActivityNavigator.openUserHomepage(item.context, bean.uid)
        }

    }


}
