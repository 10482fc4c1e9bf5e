/*
 * Connects each bound field of FtMineLoginInfoItemView to its view in the inflated layout when
 * ButterKnife.bind runs in initView. Each lookup uses a resource ID and the expected widget class.
 * The field name passed with each lookup is used in the error message if a lookup fails.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.rainbow.R;

/**
 * Its constructor assigns all nineteen view fields of the target in one pass. Nothing is kept here
 * for later release.
 */
public class FtMineLoginInfoItemView_ViewBinding implements Unbinder {
    @UiThread
    public FtMineLoginInfoItemView_ViewBinding(FtMineLoginInfoItemView target, View source) {
        // findRequiredViewAsType throws, naming the field, if the ID is absent from source or the
        // view is not of the given class. A layout missing any of these views therefore fails at
        // bind time rather than at first use.
        target.mImageViewAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mImageViewAvatar'", UiImageView.class);
        target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.tv_my_name, "field 'mTextViewName'", TextView.class);
        target.mTextViewSignature = Utils.findRequiredViewAsType(source, R.id.tv_my_signature, "field 'mTextViewSignature'", TextView.class);
        target.mTextViewFollowNum = Utils.findRequiredViewAsType(source, R.id.tv_follow_num, "field 'mTextViewFollowNum'", TextView.class);
        target.mTextViewFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'mTextViewFansNum'", TextView.class);
        target.mTextViewLikedNum = Utils.findRequiredViewAsType(source, R.id.tv_liked_num, "field 'mTextViewLikedNum'", TextView.class);
        target.ll_follow_num = Utils.findRequiredViewAsType(source, R.id.ll_follow_num, "field 'll_follow_num'", LinearLayout.class);
        target.ll_fans_num = Utils.findRequiredViewAsType(source, R.id.ll_fans_num, "field 'll_fans_num'", LinearLayout.class);
        target.ll_liked_num = Utils.findRequiredViewAsType(source, R.id.ll_liked_num, "field 'll_liked_num'", LinearLayout.class);
        target.iv_to_my_detail_info = Utils.findRequiredViewAsType(source, R.id.iv_to_my_detail_info, "field 'iv_to_my_detail_info'", ImageView.class);
        target.rl_vip = Utils.findRequiredViewAsType(source, R.id.rl_vip, "field 'rl_vip'", RelativeLayout.class);
        target.ll_level_0 = Utils.findRequiredViewAsType(source, R.id.ll_level_0, "field 'll_level_0'", LinearLayout.class);
        target.ll_level_vip = Utils.findRequiredViewAsType(source, R.id.ll_level_vip, "field 'll_level_vip'", LinearLayout.class);
        target.iv_vip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
        target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
        target.tv_scorelimit = Utils.findRequiredViewAsType(source, R.id.tv_scorelimit, "field 'tv_scorelimit'", TextView.class);
        target.tv_score_desc = Utils.findRequiredViewAsType(source, R.id.tv_score_desc, "field 'tv_score_desc'", TextView.class);
        target.pb_score = Utils.findRequiredViewAsType(source, R.id.pb_score, "field 'pb_score'", ProgressBar.class);
        target.mAuditingTv = Utils.findRequiredViewAsType(source, R.id.tv_auditing, "field 'mAuditingTv'", TextView.class);
    }

    /**
     * The body is empty, so the target's fields keep their view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
