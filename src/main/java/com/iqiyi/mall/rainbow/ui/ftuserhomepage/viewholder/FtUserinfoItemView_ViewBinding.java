/*
 * Binds and releases the nine view fields of FtUserinfoItemView, and ButterKnife.bind reaches this
 * class from that view's initView. The constructor fills the fields from the item's root view, and
 * unbind clears them. Each runs once per instance, in that order.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.rainbow.R;

public class FtUserinfoItemView_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the fields; it is null after the first unbind.
     */
    private FtUserinfoItemView target;

    @UiThread
    public FtUserinfoItemView_ViewBinding(FtUserinfoItemView view, View source) {
        target = view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type. The string names the field in that error.
        view.mUiImageViewAvatar = Utils.findRequiredViewAsType(source, R.id.sdv_uhp_avatar, "field 'mUiImageViewAvatar'", UiImageView.class);
        view.mImageViewRole = Utils.findRequiredViewAsType(source, R.id.iv_uhp_role, "field 'mImageViewRole'", ImageView.class);
        view.mTextViewFollowNum = Utils.findRequiredViewAsType(source, R.id.tv_follow_num, "field 'mTextViewFollowNum'", TextView.class);
        view.mTextViewFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'mTextViewFansNum'", TextView.class);
        view.mTextViewLikedNum = Utils.findRequiredViewAsType(source, R.id.tv_liked_num, "field 'mTextViewLikedNum'", TextView.class);
        view.mTextViewName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTextViewName'", TextView.class);
        view.mTextViewSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'mTextViewSignature'", TextView.class);
        view.mLinearLayoutFollowNum = Utils.findRequiredViewAsType(source, R.id.ll_follow_num, "field 'mLinearLayoutFollowNum'", LinearLayout.class);
        view.mLinearLayoutFansNum = Utils.findRequiredViewAsType(source, R.id.ll_fans_num, "field 'mLinearLayoutFansNum'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FtUserinfoItemView view = target;
        if (view != null) {
            // target is cleared first, so a second unbind reaches the exception below.
            target = null;
            view.mUiImageViewAvatar = null;
            view.mImageViewRole = null;
            view.mTextViewFollowNum = null;
            view.mTextViewFansNum = null;
            view.mTextViewLikedNum = null;
            view.mTextViewName = null;
            view.mTextViewSignature = null;
            view.mLinearLayoutFollowNum = null;
            view.mLinearLayoutFansNum = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
