package com.iqiyi.mall.rainbow.ui.invitation

import android.content.Intent
import android.net.Uri
import android.view.View

import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.span.ColorClickableSpan

class WeiboLinkSpan(color: Int, activity: InvitationCodeActivity) : ColorClickableSpan(color) {

    private var activity: InvitationCodeActivity

    override fun onClick(widget: View) {
        // The same activity serves both as the owner whose private check is called and as the
        // Context for the package lookup.
        if (InvitationCodeActivity.isWeiboInstalled(activity, activity)) {
            // The VIEW action with the DEFAULT and BROWSABLE categories lets an installed app that
            // handles the sinaweibo scheme receive the link.
            val intent = Intent("android.intent.action.VIEW")
            intent.addCategory("android.intent.category.DEFAULT")
            intent.addCategory("android.intent.category.BROWSABLE")
            intent.data = Uri.parse("sinaweibo://userinfo?uid=1234567890")
            activity.startActivity(intent)
        } else {
            ToastUtils.showText(activity, activity.getString(R.string.invitation_no_weibo))
        }
    }
    init {
        this.activity = activity
    }
}
