/*
 * Click handler for a recommended blogger's follow area. Logged-out users are sent to SMS login.
 * Logged-in users trigger a follow pingback that carries the user id, then a follow request whose
 * FollowCallback reports back to the same item view. updateFollowStatus attaches it only while the
 * user's followStatus is not 1.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.view.View;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.rainbow.beans.home.HomeUser;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;

import java.util.HashMap;
import java.util.Map;

class FollowClick implements View.OnClickListener {
    final HomeUser user;
    final RecommendBloggerItemView itemView;

    FollowClick(RecommendBloggerItemView itemView, HomeUser user) {
        this.itemView = itemView;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        if (!UserInfoGetter.getInstance().hasLogin()) {
            ActivityRouter.launchSmsLoginActivity(itemView.getActivity());
        } else {
            Map<String, String> extras = new HashMap<>();
            // The uid is sent as its decimal string under the key pu.
            extras.put("pu", user.uid + "");
            PingbackSender.sendEventWithExtras(PingbackSender.followPage, "fourtry_guanzhu_recommend", "fourtry_guanzhu_recommend_follow", "", extras);

            // The icon stays disabled while the request runs. FollowCallback restores it through
            // updateFollowStatus, on a response or a failure.
            itemView.mFollow.setEnabled(false);
            itemView.follow(user.uid, new FollowCallback(this));
        }
    }
}
