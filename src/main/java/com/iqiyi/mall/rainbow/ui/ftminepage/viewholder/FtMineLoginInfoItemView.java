/*
 * Fills the current user's header card in a RecyclerView list: avatar, nickname with role badge,
 * signature, follow/fan/like counts, an auditing tag and a membership card styled by tier. The
 * base class calls initView to bind the views, then setView, which reads the FtMineBean from
 * getData and fills the header. setView then calls setVipInfo, which picks the card's drawables
 * and colours per tier and calls resizeVipBg. resizeVipBg sizes the card from the screen width and
 * switches between the no-tier and tier panels. Click listeners set along the way open the user
 * homepage, the follow list, the fans list, the user-info editor or a target supplied by the bean.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.common.util.ResourceUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.fourtry.FtMineBean;
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.RainbowFansActivity;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;
import com.iqiyi.mall.rainbow.util.TargetRouter;

/**
 * Registered as list item 3005 with a span count of 1. All bound fields must be filled by initView
 * before setView touches them.
 */
@RvItem(id = 3005, spanCount = 1)
public class FtMineLoginInfoItemView extends BaseRvItemView {

    @BindView(R.id.iv_avatar)
    UiImageView mImageViewAvatar;

    @BindView(R.id.tv_my_name)
    TextView mTextViewName;

    @BindView(R.id.tv_my_signature)
    TextView mTextViewSignature;

    @BindView(R.id.tv_follow_num)
    TextView mTextViewFollowNum;

    @BindView(R.id.tv_fans_num)
    TextView mTextViewFansNum;

    @BindView(R.id.tv_liked_num)
    TextView mTextViewLikedNum;

    @BindView(R.id.ll_follow_num)
    LinearLayout ll_follow_num;

    @BindView(R.id.ll_fans_num)
    LinearLayout ll_fans_num;

    @BindView(R.id.ll_liked_num)
    LinearLayout ll_liked_num;

    @BindView(R.id.iv_to_my_detail_info)
    ImageView iv_to_my_detail_info;

    /**
     * Membership card. Its background, visibility, size and click action are all set per bind by
     * setVipInfo and resizeVipBg.
     */
    @BindView(R.id.rl_vip)
    RelativeLayout rl_vip;

    /**
     * Panel shown only for users with no tier. resizeVipBg keeps it and ll_level_vip mutually
     * exclusive.
     */
    @BindView(R.id.ll_level_0)
    LinearLayout ll_level_0;

    @BindView(R.id.ll_level_vip)
    LinearLayout ll_level_vip;

    @BindView(R.id.iv_vip)
    ImageView iv_vip;

    @BindView(R.id.tv_score)
    TextView tv_score;

    @BindView(R.id.tv_scorelimit)
    TextView tv_scorelimit;

    @BindView(R.id.tv_score_desc)
    TextView tv_score_desc;

    /**
     * Score bar. Its max is fixed at 100, so progress is a percentage of the score limit.
     */
    @BindView(R.id.pb_score)
    ProgressBar pb_score;

    /**
     * Shown only while the user's info is under audit.
     */
    @BindView(R.id.tv_auditing)
    TextView mAuditingTv;

    public FtMineLoginInfoItemView(BaseUiFragment mFragment, ViewGroup parentView) {
        super(mFragment, parentView);
    }

    /**
     * Shows rl_vip only when vipInfo exists and one of isNoVip or isVip1 to isVip4 holds; any
     * other case hides it. Tiers 1 to 3 share dark text, the dark arrow and a scaled bar, and
     * differ only in drawables. Tier 4 uses light text, no limit text and a full bar.
     */
    private void setVipInfo(FtMineBean data) {
        if (data != null && data.getVipInfo() != null) {
                rl_vip.setVisibility(View.VISIBLE);
                // Score and limit arrive as strings. For example, score "30" with limit "120"
                // gives 30 / 120 = 0.25, so percent is 25. A zero limit keeps the default 100,
                // which avoids dividing by zero. A score above the limit yields more than 100, and
                // ProgressBar clamps that to its max.
                Long limit = NumberUtils.parseLong(data.getVipInfo().getScoreLimit());
                Long num = NumberUtils.parseLong(data.getVipInfo().getScore());
                int percent = 100;
                if (limit != 0) {
                    percent = (int) ((num * 1.0f / limit) * 100);
                }
                // With no tier, only the background changes. The score views are not filled,
                // because resizeVipBg hides ll_level_vip and shows ll_level_0 instead.
                if (data.getVipInfo().isNoVip()) {//不是vip
                    rl_vip.setBackgroundResource(R.drawable.ft_my_card_bg_default_2x);
                    resizeVipBg(data);
                } else {

                    if (data.getVipInfo().isVip1()) {
                        rl_vip.setBackgroundResource(R.drawable.ft_my_card_bg_vip1_2x);
                        iv_vip.setBackgroundResource(R.drawable.ft_my_tag_vip1_2x);
                        tv_score.setText(data.getVipInfo().getScore());
                        tv_score.setTextColor(Color.parseColor("#FF222222"));
                        tv_scorelimit.setText("/" + data.getVipInfo().getScoreLimit());
                        tv_score_desc.setTextColor(Color.parseColor("#FF777777"));
                        tv_score_desc.setText(R.string.ft_mine_vip_score);
                        Drawable drawable = ResourceUtil.getResources().getDrawable(R.drawable.ft_my_vip_more_dark_2x);
                        if (drawable != null) {
                            // setCompoundDrawables draws the drawable at its own bounds, which
                            // start empty, so a 13 dp square is set first or the arrow would not
                            // appear.
                            drawable.setBounds(0, 0, DeviceUtil.dip2px(13), DeviceUtil.dip2px(13));
                            tv_score_desc.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            // The fallback clears the arrow and its padding, so a reused view
                            // keeps no icon from an earlier bind.
                            tv_score_desc.setCompoundDrawables(null, null, null, null);
                            tv_score_desc.setCompoundDrawablePadding(0);
                        }
                        pb_score.setMax(100);
                        pb_score.setProgress(percent);
                        // Each tier has its own progress drawable; it is swapped in after the
                        // progress value is set.
                        pb_score.setProgressDrawable(ResourceUtil.getResources().getDrawable(R.drawable.ft_vip1_pb_pd_sp_blog));
                        resizeVipBg(data);
                    } else {
                        if (data.getVipInfo().isVip2()) {
                            rl_vip.setBackgroundResource(R.drawable.ft_my_card_bg_vip2_2x);

                            iv_vip.setBackgroundResource(R.drawable.ft_my_tag_vip2_2x);
                            tv_score.setText(data.getVipInfo().getScore());
                            tv_score.setTextColor(Color.parseColor("#FF222222"));
                            tv_scorelimit.setText("/" + data.getVipInfo().getScoreLimit());
                            tv_score_desc.setTextColor(Color.parseColor("#FF777777"));
                            tv_score_desc.setText(R.string.ft_mine_vip_score);
                            Drawable drawable = ResourceUtil.getResources().getDrawable(R.drawable.ft_my_vip_more_dark_2x);
                            if (drawable != null) {
                                drawable.setBounds(0, 0, DeviceUtil.dip2px(13), DeviceUtil.dip2px(13));
                                tv_score_desc.setCompoundDrawables(null, null, drawable, null);
                            } else {
                                tv_score_desc.setCompoundDrawables(null, null, null, null);
                                tv_score_desc.setCompoundDrawablePadding(0);
                            }
                            pb_score.setMax(100);
                            pb_score.setProgress(percent);
                            pb_score.setProgressDrawable(ResourceUtil.getResources().getDrawable(R.drawable.ft_vip2_pb_pd_sp_blog));
                            resizeVipBg(data);
                        } else {
                            if (data.getVipInfo().isVip3()) {
                                rl_vip.setBackgroundResource(R.drawable.ft_my_card_bg_vip3_2x);

                                iv_vip.setBackgroundResource(R.drawable.ft_my_tag_vip3_2x);
                                tv_score.setText(data.getVipInfo().getScore());
                                tv_score.setTextColor(Color.parseColor("#FF222222"));
                                tv_scorelimit.setText("/" + data.getVipInfo().getScoreLimit());
                                tv_score_desc.setTextColor(Color.parseColor("#FF777777"));
                                tv_score_desc.setText(R.string.ft_mine_vip_score);
                                Drawable drawable = ResourceUtil.getResources().getDrawable(R.drawable.ft_my_vip_more_dark_2x);
                                if (drawable != null) {
                                    drawable.setBounds(0, 0, DeviceUtil.dip2px(13), DeviceUtil.dip2px(13));
                                    tv_score_desc.setCompoundDrawables(null, null, drawable, null);
                                } else {
                                    tv_score_desc.setCompoundDrawables(null, null, null, null);
                                    tv_score_desc.setCompoundDrawablePadding(0);
                                }
                                pb_score.setMax(100);
                                pb_score.setProgress(percent);
                                pb_score.setProgressDrawable(ResourceUtil.getResources().getDrawable(R.drawable.ft_vip3_pb_pd_sp_blog));
                                resizeVipBg(data);
                            } else {
                                // Tier 4 shows no limit and forces the bar to 100 whatever percent
                                // came to.
                                if (data.getVipInfo().isVip4()) {
                                    rl_vip.setBackgroundResource(R.drawable.ft_my_card_bg_vip4_2x);
                                    iv_vip.setBackgroundResource(R.drawable.ft_my_tag_vip4_2x);
                                    tv_score.setText(data.getVipInfo().getScore());
                                    tv_score.setTextColor(Color.parseColor("#FFFFFFFF"));
                                    tv_scorelimit.setText("");
                                    tv_score_desc.setTextColor(Color.parseColor("#FFAAAAAA"));
                                    tv_score_desc.setText(R.string.ft_mine_vip_score);
                                    Drawable drawable = ResourceUtil.getResources().getDrawable(R.drawable.ft_my_vip_more_light_2x);
                                    if (drawable != null) {
                                        drawable.setBounds(0, 0, DeviceUtil.dip2px(13), DeviceUtil.dip2px(13));
                                        tv_score_desc.setCompoundDrawables(null, null, drawable, null);
                                    } else {
                                        tv_score_desc.setCompoundDrawables(null, null, null, null);
                                        tv_score_desc.setCompoundDrawablePadding(0);
                                    }
                                    pb_score.setMax(100);
                                    pb_score.setProgress(100);
                                    pb_score.setProgressDrawable(ResourceUtil.getResources().getDrawable(R.drawable.ft_vip4_pb_pd_sp_blog));
                                    resizeVipBg(data);
                                } else {
                                    // An unrecognised tier hides the card, though the click
                                    // listener below is still attached.
                                    rl_vip.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                // The listener reads the data captured at this bind. With no tier, it opens the
                // user-info edit route with request code 163 when AppConfig enables the input box,
                // and otherwise shows a maintenance toast. Every other tier hands the vip target
                // to TargetRouter.
                rl_vip.setOnClickListener(v->{
                    if(data.getVipInfo().isNoVip()){
                        if(AppConfig.getInstance().isUserInfoInputBoxEnable()){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("KEY_USERINFO", null);//这里直接传null了
                            ActivityRouter.launchActivityForResult(getActivity(),
                                    "/app/ACTIVITY_USERINFO_EDIT", "", bundle, 163);//编辑用户信息
                        }else{
                            ToastUtils.showText(getActivity(), R.string.system_under_maintenance);
                        }

                    }else{
                        TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), data.getVipInfo().getTarget());
                    }
                });
                // consumes clicks on the score text so they do not reach rl_vip
                tv_score_desc.setOnClickListener(v->{
                });
        }else{
            // A missing bean or missing vipInfo hides the whole card.
            rl_vip.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the card to the screen width minus 20 dp per side, keeping a 64:333 height-to-width
     * ratio. On a 1080 px wide screen at density 3, the width is 1080 - 120 = 960 and the ratio is
     * 192 / 999, about 0.192, so the height is (int) 184.5 = 184.
     */
    private void resizeVipBg(FtMineBean data){//设置背景图宽高
        float bgreswh = DeviceUtil.dip2px(64)*1.0f/DeviceUtil.dip2px(333);
        int tempwidth = getScreenWidth() - DeviceUtil.dip2px(20) * 2;
        int bgreswidth;
        int bgresheight;
        bgreswidth = tempwidth;
        bgresheight = (int)(tempwidth * bgreswh);
        setWidth(rl_vip, bgreswidth);
        setHeight(rl_vip, bgresheight);
        // The bar takes 34.7% of the screen width: 1080 * 0.347 = 374.76, truncated to 374.
        setWidth(pb_score, (int)(getScreenWidth()*0.347));
        // Users with no tier see the level-0 panel; every other caller sees the tier panel. That
        // is why the no-tier branch in setVipInfo leaves the score views untouched.
        if(data != null && data.getVipInfo() != null && data.getVipInfo().isNoVip()){
            ll_level_0.setVisibility(View.VISIBLE);
            ll_level_vip.setVisibility(View.GONE);
        }else{
            ll_level_0.setVisibility(View.GONE);
            ll_level_vip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView(Context context, View rootView) {
        ButterKnife.bind(this, rootView);
    }

    /**
     * Adds nothing beyond the base behaviour.
     */
    @Override
    public void onAttached() {
        super.onAttached();
    }

    /**
     * Fills the header when the bean and its myInfo are present, then delegates the card to
     * setVipInfo. Otherwise it falls back to zeros and empty text.
     */
    @Override
    protected void setView() {
        FtMineBean data = (FtMineBean)getData();
        if (data != null && data.getMyInfo() != null) {
            // An empty signature leaves whatever text the view already held.
            if (!StringUtils.isEmpty(data.getMyInfo().getSignature())) {
                mTextViewSignature.setText(data.getMyInfo().getSignature());
            }

            FrescoUtil.loadingImage(mImageViewAvatar, data.getMyInfo().getIcon());

            // Counts are shown as the exact strings the bean carries, with no number formatting.
            mTextViewFansNum.setText(data.getMyFans().getNum());
            mTextViewFollowNum.setText(data.getMyFollow().getNum());
            mTextViewLikedNum.setText(data.getMyLike().getNum());
            mTextViewName.setText(data.getMyInfo().getNickname());

            // setCompoundDrawables uses the drawable's bounds, so the role badge is sized to 65 by
            // 21 dp before placement, with a 4 dp gap after the name.
            Drawable drawable = FtUserBean.getRoleDrawable(getContext(), FtUserBean.getRole(data.getMyInfo().getRole()));
            if (drawable != null) {
                drawable.setBounds(0,  0, DeviceUtil.dip2px(65), DeviceUtil.dip2px(21));
                mTextViewName.setCompoundDrawables(null, null, drawable, null);
                mTextViewName.setCompoundDrawablePadding(DeviceUtil.dip2px(4));
            } else {
                // With no role badge, both the drawable and its padding are cleared, so the name
                // does not keep an earlier badge or gap.
                mTextViewName.setCompoundDrawables(null, null, null, null);
                mTextViewName.setCompoundDrawablePadding(0);
            }

            mAuditingTv.setVisibility(data.getMyInfo().isAuditing() ? View.VISIBLE : View.GONE);

            setVipInfo(data);

            // Avatar, name and the detail arrow all open the homepage for the id from
            // UserInfoGetter, not for any id in the bean.
            mImageViewAvatar.setOnClickListener(v -> {
                ActivityNavigator.openUserHomepage(getContext(), UserInfoGetter.getInstance().getUserId());
            });

            mTextViewName.setOnClickListener(v -> {
                ActivityNavigator.openUserHomepage(getContext(), UserInfoGetter.getInstance().getUserId());
            });

            // Opens the Flutter follow-list page with no arguments and logs a click pingback for
            // the me page; the fans listener logs under a different seat name.
            ll_follow_num.setOnClickListener(v -> {
                ActivityNavigator.openFlutterPage(getContext(), "followList", null);
                PingbackSender.sendClickEvent(PingbackSender.mePage, "fourtry_wd_db", "fourtry_wd_db_gz");
            });

            ll_fans_num.setOnClickListener(v -> {
                // The fans screen is opened in TYPE_FANS mode with a fixed title string.
                ActivityNavigator.openRainbowFans(getContext(), UserInfoGetter.getInstance().getUserId(), RainbowFansActivity.TYPE_FANS, "粉丝");
                PingbackSender.sendClickEvent(PingbackSender.mePage, "fourtry_wd_db", "fourtry_wd_db_fs");
            });

            iv_to_my_detail_info.setOnClickListener(v -> {
                //个人主页
                ActivityNavigator.openUserHomepage(getContext(), UserInfoGetter.getInstance().getUserId());
            });
        } else {
            // This fallback resets counts to "0", clears the name and signature, and removes the
            // follow and fans listeners. The avatar, name and arrow listeners, the auditing tag
            // and the card keep whatever an earlier bind left.
            mTextViewFansNum.setText("0");
            mTextViewFollowNum.setText("0");
            mTextViewLikedNum.setText("0");
            mTextViewSignature.setText("");
            mTextViewName.setText("");
            ll_follow_num.setOnClickListener(null);
            ll_fans_num.setOnClickListener(null);
        }
    }

    /**
     * The inflated layout must contain every ID bound above, or binding in initView fails.
     */
    @Override
    protected int attachLayoutId() {
        return R.layout.ft_item_mine_login_userinfo;
    }

}
