/*
 * Handles the result of a follow request started by FollowClick by showing a toast through the
 * item's fragment and then redrawing the follow button from the HomeUser that the click holds.
 * Only a successful response sets followStatus to 1 before the redraw, so the button switches to
 * the followed look. On failure the status is unchanged and updateFollowStatus re-enables the
 * button.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.text.TextUtils;

import com.iqiyi.mall.net.CheckResponseUtil;
import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.R;

import retrofit2.Response;

class FollowCallback extends RetrofitCallback<BaseResponse> {
    final FollowClick click;

    FollowCallback(FollowClick click) {
        this.click = click;
    }

    @Override
    public void onFailure(Throwable t) {
        CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
        String toast = click.itemView.getContext().getString(R.string.content_follow_failed);
        // A network failure shows the generic failure text unless the result code is 408 or 999
        // and a non-empty toast message came back, in which case that message is shown instead.
        if ((TextUtils.equals(checkResult.code, "408") || TextUtils.equals(checkResult.code, "999"))
                && !TextUtils.isEmpty(checkResult.toastMsg)) {
            toast = checkResult.toastMsg;
        }
        click.itemView.getFragment().showToast(toast);
        click.itemView.updateFollowStatus(click.user);
    }

    @Override
    public void onResponse(Response<BaseResponse> response) {
        String toast = "";
        CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
        if (checkResult.isSucess) {
            // This is the same HomeUser object that setView handed to updateFollowStatus, so the
            // bound item itself now reads as followed.
            click.user.followStatus = 1;
            toast = click.itemView.getContext().getString(R.string.content_follow_success);
        } else {
            toast = click.itemView.getContext().getString(R.string.content_follow_failed);
        }
        click.itemView.getFragment().showToast(toast);

        click.itemView.updateFollowStatus(click.user);
    }
}
