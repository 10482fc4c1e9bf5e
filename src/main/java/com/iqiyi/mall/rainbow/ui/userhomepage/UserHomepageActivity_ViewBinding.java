/*
 * Wires the views of the user homepage screen into the activity's fields and click handlers. The
 * constructor looks up each required view by id within source, checks its type, and assigns it to
 * the matching field of target. Four of these views, the avatar, the follow and fans header areas
 * and the follow button, also get click listeners that call the matching target method. The
 * description strings appear only in the error raised when a view is missing or has the wrong
 * type.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.custumview.ZYFollowedButton;
import com.iqiyi.mall.rainbow.ui.userhomepage.views.ContentFavorTabLayout;

public class UserHomepageActivity_ViewBinding implements Unbinder {

    @UiThread
    public UserHomepageActivity_ViewBinding(final UserHomepageActivity target, View source) {
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_uhp_scroll, "field 'mViewPager'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.sdv_uhp_avatar, "field 'mSimpleDraweeViewAvatar' and method 'onSdvAvatar'");
        // castView checks the found view against the given class and throws if it is of another
        // type.
        target.mSimpleDraweeViewAvatar = Utils.castView(view, R.id.sdv_uhp_avatar, "field 'mSimpleDraweeViewAvatar'", SimpleDraweeView.class);
        // DebouncingOnClickListener ignores repeat taps that arrive before it re-enables itself,
        // so a quick double tap reaches onSdvAvatar once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSdvAvatar();
            }
        });
        target.mTextViewFansNum = Utils.findRequiredViewAsType(source, R.id.tv_uhp_fans_num, "field 'mTextViewFansNum'", TextView.class);
        target.mTextViewFollowedNum = Utils.findRequiredViewAsType(source, R.id.tv_uhp_follow_num, "field 'mTextViewFollowedNum'", TextView.class);
        target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.tv_uhp_name, "field 'mTextViewName'", TextView.class);
        target.mTextViewSignature = Utils.findRequiredViewAsType(source, R.id.tv_uhp_signature, "field 'mTextViewSignature'", TextView.class);
        target.mImageViewRole = Utils.findRequiredViewAsType(source, R.id.iv_uhp_role, "field 'mImageViewRole'", ImageView.class);
        View view2;
        view2 = Utils.findRequiredView(source, R.id.ll_uph_header_follow, "field 'mLinearLayoutHeaderFollow' and method 'onLLHeaderFollow'");
        target.mLinearLayoutHeaderFollow = Utils.castView(view2, R.id.ll_uph_header_follow, "field 'mLinearLayoutHeaderFollow'", LinearLayout.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLLHeaderFollow();
            }
        });
        View view3;
        view3 = Utils.findRequiredView(source, R.id.ll_uph_header_fans, "field 'mLinearLayoutHeaderFans' and method 'onLLHeaderFans'");
        target.mLinearLayoutHeaderFans = Utils.castView(view3, R.id.ll_uph_header_fans, "field 'mLinearLayoutHeaderFans'", LinearLayout.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLLHeaderFans();
            }
        });
        target.mTabLayoutContentFavor = Utils.findRequiredViewAsType(source, R.id.tbl_uhp_content_favor, "field 'mTabLayoutContentFavor'", ContentFavorTabLayout.class);
        // The field with the linear-layout name is bound as a CoordinatorLayout; the class passed
        // here is what the type check uses.
        target.mLinearLayoutMain = Utils.findRequiredViewAsType(source, R.id.ll_uhp_main, "field 'mLinearLayoutMain'", CoordinatorLayout.class);
        target.mAppBarLayoutHeader = Utils.findRequiredViewAsType(source, R.id.abl_uph_headr, "field 'mAppBarLayoutHeader'", AppBarLayout.class);
        target.mLinearLayoutFollowFansNum = Utils.findRequiredViewAsType(source, R.id.ll_uhp_follow_fans_num, "field 'mLinearLayoutFollowFansNum'", LinearLayout.class);
        // The local view is reused here. The avatar listener is already attached, so reassigning
        // the variable does not detach it.
        view = Utils.findRequiredView(source, R.id.btn_zy_follow, "field 'mBtnZYFollow' and method 'onbtnZYFollow'");
        target.mBtnZYFollow = Utils.castView(view, R.id.btn_zy_follow, "field 'mBtnZYFollow'", ZYFollowedButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onbtnZYFollow();
            }
        });
        // mrlActivity and recyclerViewAcitivity get no listeners; only the four views above
        // receive click handlers from this binding.
        target.mrlActivity = Utils.findRequiredViewAsType(source, R.id.rl_uhp_activity, "field 'mrlActivity'", LinearLayout.class);
        target.recyclerViewAcitivity = Utils.findRequiredViewAsType(source, R.id.rv_activity, "field 'recyclerViewAcitivity'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The constructor keeps no references, so there is nothing to release.
    }
}
