package com.iqiyi.mall.rainbow.util;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.beans.invitation.InvitationCard;
import com.iqiyi.mall.rainbow.beans.invitation.InvitationSwitchBean;
import com.iqiyi.mall.rainbow.beans.local.PrefSettings;
import com.iqiyi.mall.rainbow.presenter.InvitationPresenter;
import com.iqiyi.mall.rainbow.ui.invitation.InvitationCodeActivity;

/**
 * Where the invitation flow goes next. A user whose invitation switch is on ("1", the default, kept
 * per user id in PrefSettings) is asked for a code while the server's switch is on too; everyone
 * else goes to the main page.
 */
public class InvitationNavigator {

    public static void navigateAfterLogin(final Activity activity) {
        final String uid = UserInfoGetter.getInstance().getUserId();
        if (!"1".equals(PrefSettings.INSTANCE.getInvitationCodeSwitchByUid(uid))) {
            ActivityNavigator.openMain(activity);
            activity.finish();
            return;
        }
        new InvitationPresenter().checkInvitationCodeSwitch(new BasePresenter.OnRequestDataListener<InvitationSwitchBean>() {
            @Override
            public void returnDataSuccess(InvitationSwitchBean bean) {
                if (bean != null && "1".equals(bean.getSwitch())) {
                    activity.startActivity(new Intent(activity, InvitationCodeActivity.class));
                } else {
                    PrefSettings.INSTANCE.addInvitationCodeSwitchByUid(uid, "0");
                    ActivityNavigator.openMain(activity);
                }
                activity.finish();
            }

            @Override
            public void returnDataFailed(String code, String msg) {
                ActivityNavigator.openMain(activity);
                activity.finish();
            }
        });
    }

    /**
     * The app has no page of its own for the card: the user, now invited, goes on to the main page.
     */
    public static void openInvitationCard(Activity activity, InvitationCard card) {
        ActivityNavigator.openMain(activity);
    }
}
