/*
 * Renders the profile header of a user homepage list item from an FtUserBean: avatar, following,
 * fans and like counts, an optional role badge, the nickname with a trailing icon, and the
 * signature. initView binds the views through ButterKnife and insets the item by 2.5dp on both
 * sides. setView then reads getData, fills the views, and hands the name and the click wiring to
 * setUserName. At each decision, UserInfoGetter.isMe checks whether the profile belongs to the
 * signed-in user. That check chooses the badge, the name icon, the name click action, and the
 * pages and titles opened by the follow and fans clicks.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.ResourceUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.RainbowFansActivity;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.util.HashMap;

// 用户信息
@RvItem(id = 3000, spanCount = 1)
public class FtUserinfoItemView extends BaseRvItemView {

    @BindView(R.id.sdv_uhp_avatar)
    UiImageView mUiImageViewAvatar;
    @BindView(R.id.iv_uhp_role)
    ImageView mImageViewRole;
    @BindView(R.id.ll_follow_num)
    LinearLayout mLinearLayoutFollowNum;
    @BindView(R.id.tv_follow_num)
    TextView mTextViewFollowNum;
    @BindView(R.id.ll_fans_num)
    LinearLayout mLinearLayoutFansNum;
    @BindView(R.id.tv_fans_num)
    TextView mTextViewFansNum;
    @BindView(R.id.tv_liked_num)
    TextView mTextViewLikedNum;
    @BindView(R.id.tv_name)
    TextView mTextViewName;
    @BindView(R.id.tv_signature)
    TextView mTextViewSignature;

    public FtUserinfoItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.ft_item_userhomepage_userinfo;
    }


    /**
     * Exposes the name view to other code. setUserName sets its text, icon and click listener, so
     * outside changes can be overwritten the next time setView runs.
     */
    public TextView getTextViewName() {
        return mTextViewName;
    }

    @Override
    protected void initView(Context context, View view) {
        // ButterKnife.bind fills the @BindView fields through FtUserinfoItemView_ViewBinding, so
        // it must run before setView touches any of them.
        ButterKnife.bind(this, view);
        setLeftMargin(view, dip2px(2.5f));
        setRightMargin(view, dip2px(2.5f));
    }


    @Override
    public void onAttached() {
        super.onAttached();
    }

    @Override
    protected void setView() {
        // Nothing is drawn unless the data and its infoDetail are present. getData must hold an
        // FtUserBean, or the cast fails.
        if (getData() != null) {
            FtUserBean data = (FtUserBean) getData();
            if (data.infoDetail != null) {
                // An empty icon skips loading, leaving whatever image the avatar view already
                // shows.
                if (!StringUtils.isEmpty(data.infoDetail.icon)) {
                    FrescoUtil.loadingImage(mUiImageViewAvatar, data.infoDetail.icon);
                }
                setText(mTextViewFollowNum, data.infoDetail.following);
                setText(mTextViewFansNum, data.infoDetail.followedBy);
                setText(mTextViewLikedNum, data.infoDetail.likeBy);
                // The badge appears only when the role is not NORMAL and the profile is the
                // signed-in user's. BRAND and FOURTRY get their own drawables, and any other
                // non-normal role gets a generic one. Other users' roles are shown on the name
                // instead, in setUserName.
                if (FtUserBean.getRole(data.infoDetail.role) != FtUserBean.UserRole.NORMAL && UserInfoGetter.getInstance().isMe(data.infoDetail.id)) {
                    mImageViewRole.setVisibility(View.VISIBLE);
                    if (FtUserBean.getRole(data.infoDetail.role) == FtUserBean.UserRole.BRAND) {
                        mImageViewRole.setBackgroundResource(R.drawable.ft_my_title_brand_40_2x);
                    } else if (FtUserBean.getRole(data.infoDetail.role) == FtUserBean.UserRole.FOURTRY) {
                        mImageViewRole.setBackgroundResource(R.drawable.ft_my_title_fourtry_40_2x);
                    } else {
                        mImageViewRole.setBackgroundResource(R.drawable.ft_icon_title_small40x40_2x);
                    }
                } else {
                    mImageViewRole.setVisibility(View.GONE);
                }
                setUserName(data.infoDetail);
                // A null or empty self-intro hides the signature line.
                if (data.infoDetail.selfIntro != null && !StringUtils.isEmpty(data.infoDetail.selfIntro)) {
                    setText(mTextViewSignature, data.infoDetail.selfIntro);
                } else {
                    mTextViewSignature.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * With a null userinfo it logs and returns before any click listener is set, so the name,
     * follow and fans views keep their previous listeners.
     */
    private void setUserName(FtUserBean.MyInfo userinfo) {
        if (userinfo == null) {
            logError("userinfo null");
            return;
        }

        if (!StringUtils.isEmpty(userinfo.nickname)) {
            mTextViewName.setText(userinfo.nickname);
            // Bounds are set before setCompoundDrawables, because that call draws with the bounds
            // it is given. The own-profile icon is 19x19dp, while the role drawable in the branch
            // below is 65x21dp, each with 4dp padding. A null drawable clears the slot and the
            // padding.
            if (UserInfoGetter.getInstance().isMe(userinfo.id)) {
                Drawable drawable = ResourceUtil.getResources().getDrawable(R.mipmap.rbw_beauty_dzbj2x);
                if (drawable != null) {
                    drawable.setBounds(0, 0, DeviceUtil.dip2px(19), DeviceUtil.dip2px(19));
                    mTextViewName.setCompoundDrawables(null, null, drawable, null);
                    mTextViewName.setCompoundDrawablePadding(DeviceUtil.dip2px(4));
                } else {
                    mTextViewName.setCompoundDrawables(null, null, null, null);
                    mTextViewName.setCompoundDrawablePadding(0);
                }

            } else {
                Drawable drawable = FtUserBean.getRoleDrawable(getContext(), FtUserBean.getRole(userinfo.role));
                if (drawable != null) {
                    drawable.setBounds(0, 0, DeviceUtil.dip2px(65), DeviceUtil.dip2px(21));
                    mTextViewName.setCompoundDrawables(null, null, drawable, null);
                    mTextViewName.setCompoundDrawablePadding(DeviceUtil.dip2px(4));
                } else {
                    mTextViewName.setCompoundDrawables(null, null, null, null);
                    mTextViewName.setCompoundDrawablePadding(0);
                }
            }
        } else {
            // An empty nickname clears the text but leaves any compound drawable from an earlier
            // call in place.
            mTextViewName.setText("");
        }

        // The listeners below are set on every call that passes the null check, replacing earlier
        // ones, and they capture userinfo for later clicks.
        mTextViewName.setOnClickListener(v -> {
            // Only the signed-in user's own name reacts; on other profiles the click does nothing.
            if (UserInfoGetter.getInstance().isMe(userinfo.id)) {
                PingbackSender.sendClickEvent(PingbackSender.myHomePage, PingbackSender.myHomeSecondPage, "fourtry_myhome_modifyinfo");
                if (AppConfig.getInstance().isUserInfoInputBoxEnable()) {
                    Bundle bundle = new Bundle();
                    // The edit screen is opened with request code 163 and a KEY_USERINFO entry
                    // that is null.
                    bundle.putSerializable("KEY_USERINFO", null);
                    ActivityRouter.launchActivityForResult(getActivity(), "/app/ACTIVITY_USERINFO_EDIT", "", bundle, 163);
                } else {
                    ToastUtils.showText(getActivity(), R.string.system_under_maintenance);
                }
            }
        });

        mLinearLayoutFollowNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pingback fires before the branch, so it is sent for both the user's own
                // profile and other profiles.
                PingbackSender.sendClickEvent(PingbackSender.myHomePage, PingbackSender.myHomeSecondPage, "fourtry_myhome_follow");
                if (UserInfoGetter.getInstance().isMe(userinfo.id)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("userid", userinfo.id);
                    // The user's own following list opens as a Flutter page keyed by userid.
                    // Someone else's opens the native fans activity in following mode.
                    ActivityNavigator.openFlutterPage(FtUserinfoItemView.this.getContext(), "followList", params);
                } else {
                    ActivityNavigator.openRainbowFans(FtUserinfoItemView.this.getContext(), userinfo.id, RainbowFansActivity.TYPE_FOLLOWING, "TA的关注");
                }
            }
        });

        mLinearLayoutFansNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClickEvent(PingbackSender.myHomePage, PingbackSender.myHomeSecondPage, "fourtry_myhome_fans");
                // Both branches open TYPE_FANS for the same id; only the title changes.
                if (UserInfoGetter.getInstance().isMe(userinfo.id)) {
                    ActivityNavigator.openRainbowFans(FtUserinfoItemView.this.getContext(), userinfo.id, RainbowFansActivity.TYPE_FANS, "粉丝");
                } else {
                    ActivityNavigator.openRainbowFans(FtUserinfoItemView.this.getContext(), userinfo.id, RainbowFansActivity.TYPE_FANS, "TA的粉丝");
                }
            }
        });

    }

}
