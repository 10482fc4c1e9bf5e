/*
 * Shows one user's homepage: a header with avatar, name, role badge, fan and follow counts and
 * signature; a tabbed pager of that user's lists; and a horizontal strip of the user's activities
 * under the follow button. initParams reads the user id and start tabs from the intent, and
 * findViewByIds binds views and wires listeners. fetchPageData then calls loadRainbowerInfo, which
 * needs the view model from initParams. Once the user is fetched, the header is bound either
 * directly or, when the viewer already follows this other user, after loadUserActivities has
 * filled activityList. The rainbower field, activityList (shared with ActivityAdapter) and
 * fragments (shared with the pager adapter) are the state these paths share, and login or logout
 * notifications rerun the whole fetch.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.iqiyi.mall.common.base.BaseFragment;
import com.iqiyi.mall.common.base.MallBaseActivity;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.ViewUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.activity.ActivityBean;
import com.iqiyi.mall.rainbow.beans.activity.UserActivity;
import com.iqiyi.mall.rainbow.beans.mine.MineBean;
import com.iqiyi.mall.rainbow.ui.custumview.ZYFollowedButton;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomePresenter;
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomeViewModel;
import com.iqiyi.mall.rainbow.ui.userhomepage.fans.ActivityAdapter;
import com.iqiyi.mall.rainbow.ui.userhomepage.views.ContentFavorTabLayout;
import com.iqiyi.mall.rainbow.ui.userhomepage.views.CenteredImageSpan;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页activity
 */
@Route(path = "/app/ACTIVITY_USER_HOMEPAGE")
public class UserHomepageActivity extends MallBaseActivity implements ViewPager.OnPageChangeListener, NotificationUtil.NotificationCenterDelegate {

    /**
     * Root content view: initViews hides it until data arrives and bindRainbower shows it;
     * loadUserActivities uses its visibility to decide whether the header still needs binding.
     */
    @BindView(R.id.linear_layout_main)
    CoordinatorLayout mLinearLayoutMain;
    @BindView(R.id.simple_drawee_view_avatar)
    SimpleDraweeView mSimpleDraweeViewAvatar;
    @BindView(R.id.text_view_name)
    TextView mTextViewName;
    @BindView(R.id.image_view_role)
    ImageView mImageViewRole;
    @BindView(R.id.linear_layout_header_fans)
    LinearLayout mLinearLayoutHeaderFans;
    @BindView(R.id.text_view_fans_num)
    TextView mTextViewFansNum;
    @BindView(R.id.linear_layout_header_follow)
    LinearLayout mLinearLayoutHeaderFollow;
    @BindView(R.id.text_view_followed_num)
    TextView mTextViewFollowedNum;
    /***** 右上角关注按钮 */
    ImageView followedIcon;
    /**
     * Created lazily by setupRightFollowButton and placed as the title bar's right button;
     * updateFollowIcons shows it only while the header is fully collapsed and the user is not
     * followed.
     */
    TextView followTextView;
    @BindView(R.id.text_view_signature)
    TextView mTextViewSignature;

    @BindView(R.id.tab_layout_content_favor)
    ContentFavorTabLayout mTabLayoutContentFavor;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /***** 动态列表 */
    @BindView(R.id.recyclerView_acitivity)
    RecyclerView recyclerViewAcitivity;
    /**
     * Holds the activity strip; its height is driven between 0 and 157dp. loadUserActivities casts
     * its layout params to RelativeLayout.LayoutParams, so its parent must be a RelativeLayout.
     */
    @BindView(R.id.rl_activity)
    LinearLayout mrlActivity;

    /**
     * Follow button whose state comes from updateFollowButton and whose unfold callback drives
     * animateActivityHeight.
     */
    @BindView(R.id.btn_ZYFollow)
    ZYFollowedButton mBtnZYFollow;

    @BindView(R.id.linear_layout_follow_fans_num)
    LinearLayout mLinearLayoutFollowFansNum;

    @BindView(R.id.appbarlayout_header)
    AppBarLayout mAppBarLayoutHeader;

    /**
     * Filled once by setupTabs and read by HomepagePagerAdapter; being non-empty is what stops
     * setupTabs from adding tabs a second time.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * Id of the user whose page this is, from the intent; isSelf and every request use it.
     */
    String rainbowerId;
    /**
     * Start tab applied by setupTabs only when it is within the tab count.
     */
    int tabIndex;
    /**
     * Passed to the favorites fragment when it is created.
     */
    int tabSubIndex;
    /**
     * Latest successful fetch; replaced on every reload, including those triggered by login or
     * logout.
     */
    Rainbower rainbower;

    private boolean paused;

    /**
     * Last profile returned by the signature editor.
     */
    private MineBean.UserInfo userInfo;

    /**
     * Request codes let onActivityResult tell the signature editor's result from the image
     * browser's avatar result.
     */
    private int editSignatureRequestCode = 163;
    private int editAvatarRequestCode = 164;

    UserHomeViewModel viewModel;

    /**
     * Shared by reference with ActivityAdapter, so it is changed in place (clear then addAll)
     * rather than reassigned; its size tells the follow button whether there are activities to
     * offer.
     */
    List<UserActivity> activityList = new ArrayList<>();
    ActivityAdapter activityAdapter;

    /**
     * Sets the layout and asks for dark status bar icons; views are bound later in findViewByIds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_homepage);
        StatusBarUtil.setStatusBarIcon(this, true, false);
    }

    /**
     * Pages over the activity's fragments list, so tabs added in setupTabs become pages without
     * rebuilding the adapter.
     */
    public class HomepagePagerAdapter extends FragmentPagerAdapter {

        public HomepagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the end of the list yield null instead of an index exception.
            return getCount() > position ? fragments.get(position) : null;
        }

    }

    /**
     * bShow is true when the header is fully collapsed. For a user not yet followed, collapsed
     * shows the follow text and expanded shows the icon; for a followed user the text stays
     * hidden. Each setVisibility is guarded so only a real change is applied. The viewer's own
     * page is left untouched.
     */
    private void updateFollowIcons(boolean bShow) {
        if (isSelf()) {
            return;
        }
        if (rainbower != null && !rainbower.isFollowedByme()) {
            if (bShow) {
                if (followedIcon != null && followedIcon.getVisibility() != View.GONE) {
                    followedIcon.setVisibility(View.GONE);
                }
                if (followTextView != null && followTextView.getVisibility() != View.VISIBLE) {
                    followTextView.setVisibility(View.VISIBLE);
                }
            } else {
                if (followedIcon != null && followedIcon.getVisibility() != View.VISIBLE) {
                    followedIcon.setVisibility(View.VISIBLE);
                }
                if (followTextView != null && followTextView.getVisibility() != View.GONE) {
                    followTextView.setVisibility(View.GONE);
                }
            }
        } else {
            if (followedIcon != null && followedIcon.getVisibility() != View.VISIBLE) {
                followedIcon.setVisibility(View.VISIBLE);
            }
            if (followTextView != null && followTextView.getVisibility() != View.GONE) {
                followTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expanding animates 0 to 157dp and collapsing 157dp to 0, over 500ms after a 100ms delay. A
     * collapse request while the strip's height is still 0 is dropped, so there is nothing to
     * shrink.
     */
    private void animateActivityHeight(boolean expandOrTip) {
        if (mrlActivity.getHeight() <= 0 && !expandOrTip) return;

        mrlActivity.postDelayed(new Runnable() {
            @Override
            public void run() {
                ValueAnimator valueAnimator = null;

                if (expandOrTip) {
                    valueAnimator = ValueAnimator.ofInt(0, DeviceUtil.dip2px(157));
                } else {
                    valueAnimator = ValueAnimator.ofInt(DeviceUtil.dip2px(157), 0);
                }

                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame writes the animated height into the layout params and
                        // requests layout so the parent re-measures the strip.
                        int vH = (int) animation.getAnimatedValue();
                        mrlActivity.getLayoutParams().height = vH;
                        mrlActivity.requestLayout();
                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();
            }
        }, 100);
    }

    /**
     * 设置个性签名
     *
     * @param signature
     */
    private void setSignature(String signature) {
        // An empty signature leaves whatever text the view already shows.
        if (!StringUtils.isEmpty(signature)) {
            if (isSelf()) {// 只有本人才有个性签名编辑按钮
                // Two trailing spaces are appended so the last one can carry the edit icon while
                // the other keeps a gap; for "hi" the text becomes "hi  " of length 4 and the
                // spans cover index 3 to 4.
                SpannableString spannableString = new SpannableString(signature + "  ");
                int length = spannableString.length();
                Drawable drawable = ContextCompat.getDrawable(mActivity, R.mipmap.rbw_beauty_dzbj2x);
                if (null != drawable) {
                    drawable.setBounds(0, 0, DeviceUtil.dip2px(15), DeviceUtil.dip2px(15));
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable);
                    spannableString.setSpan(centeredImageSpan, length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    // The click span sits on the same character as the icon, so tapping the icon
                    // opens the signature editor for result under editSignatureRequestCode.
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            LogUtils.DebugTick();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("KEY_USERINFO", null);
                            ActivityRouter.launchActivityForResult(UserHomepageActivity.this, "/app/ACTIVITY_USERINFO_PERSONAL_SIGNATURE", "", bundle, editSignatureRequestCode);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                        }
                    }, length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    // LinkMovementMethod is what makes the text view deliver taps to the
                    // ClickableSpan; without it the icon would not react.
                    Selection.removeSelection(spannableString);
                    mTextViewSignature.setMovementMethod(LinkMovementMethod.getInstance());
                    mTextViewSignature.setText(spannableString);
                } else {
                    // If the icon resource cannot be loaded, the signature is shown without an
                    // edit entry.
                    mTextViewSignature.setText(signature);
                }
            } else {
                mTextViewSignature.setText(signature);
            }
        }
    }

    /**
     * Checks run in order: network, view model and id, then login, which sends a logged-out viewer
     * to SMS login. The current follow state then picks the branch. Following is sent at once. On
     * success, loading is hidden by loadUserActivities, which also refreshes the button with the
     * activity strip shown. Unfollowing first asks for confirmation in a dialog.
     */
    private void toggleFollow() {
        if (!DeviceUtil.isNetworkConnected()) {
            ToastUtils.showText(this, "当前网络不可用，请检查网络");
            return;
        }
        if (viewModel == null || StringUtils.isEmpty(rainbowerId)) {
            LogUtils.DebugError();
        } else {
            if (!UserInfoGetter.getInstance().hasLogin()) {
                ActivityRouter.launchSmsLoginActivity(this);
                return;
            }

            if (!rainbower.isFollowedByme()) {
                showLoading();
                viewModel.followUser(rainbowerId)
                        .observe(this, rmodel -> {
                            if (rmodel.isSucess) {
                                ToastUtils.showText(UserHomepageActivity.this, "关注成功");
                                // Follow state is kept as the string "1" for following and "0" for
                                // not following.
                                rainbower.setIsFollowing("1");
                                loadUserActivities(rainbowerId, true);
                            } else {
                                hideLoading();
                                String code = rmodel.code;
                                // Error code "999" gets the no-network message and "408" the
                                // timeout message; any other code gets the generic failure text.
                                if ("999".equals(code)) {
                                    ToastUtils.showText(UserHomepageActivity.this, "没有网络连接");
                                } else if ("408".equals(code)) {
                                    ToastUtils.showText(UserHomepageActivity.this, "网络请求超时，请稍后重试");
                                } else {
                                    ToastUtils.showText(UserHomepageActivity.this, "关注失败，请稍后重试");
                                }
                            }
                        });
            } else {
                FFSimpleDialog dialog = new FFSimpleDialog(this);
                dialog.setLeftButton("再考虑一下");
                dialog.setRightButton("取消关注");
                dialog.setContent("确定取消关注该用户吗？");
                dialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
                    @Override
                    public void OnLeftClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void OnRightClick() {
                        dialog.dismiss();
                        showLoading();
                        viewModel.cancelFollowUser(rainbowerId)
                                .observe(UserHomepageActivity.this, respModel -> {
                                    hideLoading();
                                    if (respModel.isSucess) {
                                        ToastUtils.showText(UserHomepageActivity.this, "已取消关注");
                                        // Only the button is refreshed after unfollowing;
                                        // activityList keeps its entries.
                                        rainbower.setIsFollowing("0");
                                        updateFollowButton(rainbower, false);
                                    } else {
                                        String code = respModel.code;
                                        if ("999".equals(code)) {
                                            ToastUtils.showText(UserHomepageActivity.this, "没有网络连接");
                                        } else if ("408".equals(code)) {
                                            ToastUtils.showText(UserHomepageActivity.this, "网络请求超时，请稍后重试");
                                        } else {
                                            ToastUtils.showText(UserHomepageActivity.this, "取消关注失败，请稍后重试");
                                        }
                                    }
                                });
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Shows loading and observes the fetch. On success the result is stored first so isSelf-based
     * and follow-based paths see it. For another user the viewer already follows, activities are
     * loaded first and the header is bound from loadUserActivities while the root view is still
     * hidden. On later reloads, when the root is already visible, that path refreshes only the
     * follow button. Failures pick an error screen by code, "999" and "408" as in toggleFollow.
     */
    private void loadRainbowerInfo() {
        showLoading();
        viewModel.fetchRainbower(rainbowerId)
                .observe(UserHomepageActivity.this, rainbower -> {
                    if (rainbower.isSuccess()) {

                        // The lambda parameter shadows the field, so this. is needed to store it.
                        this.rainbower = rainbower;

                        if (!isSelf() && rainbower.isFollowedByme()) {
                            loadUserActivities(rainbowerId, false);
                        } else {
                            hideLoading();
                            bindRainbower(rainbower);
                            updateFollowButton(rainbower, false);
                        }
                    } else {
                        hideLoading();

                        if ("999".equals(rainbower.getCode())) {
                            showNoNetWorkUI("");
                        } else if ("408".equals(rainbower.getCode())) {
                            showWeakNetWorkUI("");
                        } else {
                            showErrorResponeseUI("");
                        }
                    }
                });
    }

    /**
     * Builds the right title-bar follow text once and sizes it 20dp high with a 20dp end margin
     * before handing it to setRightBtn. initViews passes false, so it starts hidden until
     * updateFollowIcons shows it. A tap runs the same toggleFollow as the main button.
     */
    private void setupRightFollowButton(boolean bFollowed) {
        if (followTextView == null) {
            followTextView =new TextView(this);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DeviceUtil.dip2px(20));
        layoutParams.setMarginEnd(DeviceUtil.dip2px(20));
        layoutParams.gravity = Gravity.CENTER;
        followTextView.setLayoutParams(layoutParams);
        followTextView.setText("关注");
        followTextView.setTextColor(Color.parseColor("#FF444444"));
        followTextView.setPadding(2,2,2,2);
        followTextView.setTextSize(14);
        setRightBtn(followTextView);
        if (!bFollowed) {
            followTextView.setVisibility(View.GONE);
        }
        followTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
    }

    /**
     * Returns early without a user or when tabs already exist, so reloads that rebind the header
     * do not add duplicate fragments. Users whose isKOL is false get content and favorites tabs;
     * KOL users get a third shop tab. Two listeners keep pager and tab layout in step both ways.
     * The start tab is applied only if in range: tabIndex 2 with two tabs is ignored and the pager
     * stays on page 0.
     */
    private void setupTabs() {

        if (rainbower == null || fragments.size() > 0) return;

        HomepagePagerAdapter adapter = new HomepagePagerAdapter(getSupportFragmentManager());

        if (!rainbower.isKOL()) {
            ArrayList<ContentFavorTabLayout.TabItem> tabs = new ArrayList<>();
            tabs.add(new ContentFavorTabLayout.TabItem("内容", R.drawable.selector_tab_uhp_imageview_content));
            tabs.add(new ContentFavorTabLayout.TabItem("收藏", R.drawable.selector_tab_uhp_imageview_favor));

            mTabLayoutContentFavor.setTabItems(tabs);
            mTabLayoutContentFavor.setVisibility(View.VISIBLE);
            fragments.add(UserContentListFragment.newInstance(rainbowerId));
            fragments.add(RainbowerFavorFragment.newInstance(rainbowerId, tabSubIndex));

        } else {
            ArrayList<ContentFavorTabLayout.TabItem> tabs = new ArrayList<>();
            tabs.add(new ContentFavorTabLayout.TabItem("内容", R.drawable.selector_tab_uhp_imageview_content));
            tabs.add(new ContentFavorTabLayout.TabItem("收藏", R.drawable.selector_tab_uhp_imageview_favor));
            tabs.add(new ContentFavorTabLayout.TabItem("小铺", R.drawable.selector_tab_uhp_imageview_shop));

            mTabLayoutContentFavor.setTabItems(tabs);
            mTabLayoutContentFavor.setVisibility(View.VISIBLE);
            fragments.add(UserContentListFragment.newInstance(rainbowerId));
            fragments.add(RainbowerFavorFragment.newInstance(rainbowerId, tabSubIndex));
            fragments.add(ShopListFragment.newInstance(rainbowerId));
        }

        mViewPager.setAdapter(adapter);

        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayoutContentFavor));
        mTabLayoutContentFavor.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        mTabLayoutContentFavor.setOnTabClickListener(v -> {
            // Relies on each tab view's tag holding its position as an Integer.
            int position = (int) v.getTag();
            // Acts only when the tapped tab is already the current page; ordinary switching is
            // handled by the listeners above.
            if (mViewPager != null && mViewPager.getCurrentItem() == position) {

                BaseFragment f = (BaseFragment) fragments.get(position);
                if (f == null) return;

                // Only positions 0 and 2 are refreshed, so those fragments must be
                // UserHomeBaseFragment or the cast fails. The favorites tab at position 1 is
                // never refreshed this way.
                if(position==0 || position==2) {

                    UserHomeBaseFragment rf = (UserHomeBaseFragment) f;

                    // 再次点击当前tab：回到顶部并刷新第一页
                    if (rf.getPullRecycler() != null) {
                        rf.getPullRecycler().smoothScrollToPosition(0);
                        rf.loadFirstPage();
                    }
                }
            }
        });

        if (tabIndex < mViewPager.getAdapter().getCount()) {
            mViewPager.setCurrentItem(tabIndex, true);
        }
    }

    /**
     * Evaluated on each call, so it follows login and logout. An empty id or a logged-out viewer
     * gives false, as does any id different from the logged-in user's.
     */
    private boolean isSelf() {
        return !StringUtils.isEmpty(rainbowerId) && UserInfoGetter.getInstance().hasLogin() && rainbowerId.equals(UserInfoGetter.getInstance().getUserId());
    }

    /**
     * The viewer's own page shows the counts row and hides the follow button. For others, a
     * followed user shows the mutual state when isFollowedme is true and the plain followed state
     * otherwise. The last argument tells the button whether activities exist, and bShowActivity is
     * passed through. A user not followed gets setFollowed(false, true) only when activities
     * exist.
     */
    private void updateFollowButton(Rainbower rainbower, boolean bShowActivity) {
        if (rainbower == null) return;
        if (isSelf()) {
            mLinearLayoutFollowFansNum.setVisibility(View.VISIBLE);
            mBtnZYFollow.setVisibility(View.GONE);
        } else {
            mBtnZYFollow.setVisibility(View.VISIBLE);
            if (rainbower.isFollowedByme()) {
                // The title text is hidden only inside this branch, that is, when the icon was not
                // already visible.
                if (followedIcon != null && followedIcon.getVisibility() != View.VISIBLE) {
                    followedIcon.setVisibility(View.VISIBLE);

                    if(followTextView != null) {
                        followTextView.setVisibility(View.GONE);
                    }
                }
                if (rainbower.isFollowedme()) {
                    mBtnZYFollow.setFollowForEach(true, bShowActivity, activityList.size() > 0);
                } else {
                    mBtnZYFollow.setFollowed(true, bShowActivity, activityList.size()> 0);
                }
            } else {
                if(followTextView != null) {
                    followTextView.setText("关注");
                }
                if (activityList.size() > 0) {
                    mBtnZYFollow.setFollowed(false, true);
                } else {
                    mBtnZYFollow.setFollowed(false, false);
                }
            }
        }
    }

    /**
     * An empty id just hides loading, without touching the follow button or the header. On success
     * each activity's endSec is the remaining time in seconds: endTime 90000 and sysTime 30000
     * give (90000 - 30000) / 1000 = 60. Both strings must parse as longs. Both success and failure
     * end by refreshing the follow button and, if the root is still hidden, binding the header.
     */
    private void loadUserActivities(String rainbowId, boolean bShowActivity) {
        if (StringUtils.isEmpty(rainbowId)) {
            hideLoading();
            return;
        }
        UserHomePresenter.fetchActivity(rainbowId, new BasePresenter.OnRequestDataListener<ActivityBean>() {
            @Override
            public void returnDataSuccess(ActivityBean respModel) {
                hideLoading();
                if (respModel != null) {
                    if (null != respModel.activityList && respModel.activityList.size() > 0) {
                        for (int i=0;i<respModel.activityList.size();++i) {
                            UserActivity activity = respModel.activityList.get(i);
                            if (null != activity) {
                                activity.endSec = (Long.parseLong(activity.endTime) - Long.parseLong(respModel.sysTime)) / 1000;
                            }
                        }

                        // Replaced in place and then announced so the shared adapter redraws.
                        activityList.clear();
                        activityList.addAll(respModel.activityList);
                        activityAdapter.notifyDataSetChanged();
                        // After a new follow the button is told to show the activity strip. On a
                        // first load the strip is instead opened to 157dp after 50ms.
                        if (bShowActivity) {
                            updateFollowButton(rainbower, true);
                        } else {
                            updateFollowButton(rainbower, false);
                            mrlActivity.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RelativeLayout.LayoutParams mRlActivityParam = (RelativeLayout.LayoutParams) mrlActivity.getLayoutParams();
                                    mRlActivityParam.height = DeviceUtil.dip2px(157);
                                    mrlActivity.requestLayout();
                                }
                            }, 50);
                        }
                    } else {
                        // No activities, or no response body, refreshes the button with no strip.
                        updateFollowButton(rainbower, false);
                    }
                } else {
                    updateFollowButton(rainbower, false);
                }

                // Binds only while the root is hidden, which is the first load coming from
                // loadRainbowerInfo.
                if (null != mLinearLayoutMain && mLinearLayoutMain.getVisibility() != View.VISIBLE) {
                    bindRainbower(rainbower);
                }
            }

            @Override
            public void returnDataFailed(String errorCode, String errorInfo) {
                // A failed activity request still binds the header, so the page appears without
                // the strip.
                hideLoading();
                updateFollowButton(rainbower, false);
                if (null != mLinearLayoutMain && mLinearLayoutMain.getVisibility() != View.VISIBLE) {
                    bindRainbower(rainbower);
                }
            }
        });
    }

    /**
     * Shows the root view and loads the avatar, recording success or failure on the user, which
     * previewAvatar checks. The role badge is the star icon for stars, the KOL icon for other
     * non-normal users, and hidden otherwise. Counts go through DataUtil.formatNum. The nickname
     * gets a 16dp gender icon by the same trailing-space trick as the signature, and also becomes
     * the title. The signature is set next and the tabs last.
     */
    private void bindRainbower(Rainbower rainbower) {

        if (null ==rainbower)
        {
            LogUtils.DebugError();
            return;
        }
        if (null != mLinearLayoutMain) {
            mLinearLayoutMain.setVisibility(View.VISIBLE);
        }

        // With no icon URL no load starts and the load flag is not touched.
        if (!StringUtils.isEmpty(rainbower.getIcon())) {
            FrescoUtil.loadingImage(mSimpleDraweeViewAvatar, rainbower.getIcon(), new FrescoUtil.ImageLoadListener() {
                @Override
                public void onFailure() {
                    rainbower.setbAvtarLoadSuccess(false);
                }

                @Override
                public void onFinalImageSet() {
                    rainbower.setbAvtarLoadSuccess(true);
                }
            });
        }

        if (rainbower.isStar()) {
            mImageViewRole.setImageResource(R.mipmap.rbw_grzy_mxxx);
        } else if (!rainbower.isNormalRainbower()){
            mImageViewRole.setImageResource(R.mipmap.rbw_grzy_kol3x);
        } else {
            mImageViewRole.setVisibility(View.GONE);
        }
        mTextViewFansNum.setText(DataUtil.formatNum(rainbower.getFollowedBy()));
        mTextViewFollowedNum.setText(DataUtil.formatNum(rainbower.getFollowing()));

        if (!StringUtils.isEmpty(rainbower.getNickname())) {
            SpannableString spannableString = new SpannableString(rainbower.getNickname() + "  ");
            int length = spannableString.length();
            Drawable drawable = null;
            if (rainbower.isFemale()) {
                drawable = ContextCompat.getDrawable(mActivity, R.mipmap.rbw_xb_nv2x);
            } else if (rainbower.isMale()) {
                drawable = ContextCompat.getDrawable(mActivity, R.mipmap.rbw_xb_nan2x);
            }
            if (null != drawable) {
                drawable.setBounds(0, 0, DeviceUtil.dip2px(16), DeviceUtil.dip2px(16));
                CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable);
                spannableString.setSpan(centeredImageSpan, length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextViewName.setText(spannableString);
            } else {
                mTextViewName.setText(rainbower.getNickname());
            }

            setTitle(rainbower.getNickname());
        }
        setSignature(rainbower.getSelfIntro());

        setupTabs();
    }

    /**
     * Keeps the root hidden until data is bound. The offset listener blanks the title when the
     * header is fully expanded. When fully collapsed it shows the nickname and the follow text;
     * that reads rainbower, which is set before bindRainbower makes the root visible. In between,
     * the title is blanked and the icon variant is shown.
     */
    private void initViews() {
        setPlaceholder(true);

        if (!isSelf()) {
            setupRightFollowButton(false);
        }
        if(mLinearLayoutMain != null) {
            mLinearLayoutMain.setVisibility(View.GONE);
        }

        mAppBarLayoutHeader.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                if (verticalOffset == 0) {
                    getTitleTv().setText("");
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    getTitleTv().setText(rainbower.getNickname());
                    updateFollowIcons(true);
                } else {
                    updateFollowIcons(false);
                    getTitleTv().setText("");
                }
            }
        });
        // Unfolding or folding the follow button grows or shrinks the activity strip.
        mBtnZYFollow.setOnUnfoldListener(new ZYFollowedButton.OnUnfoldListener() {
            @Override
            public void onUnfold(boolean isUnfold) {
                animateActivityHeight(isUnfold);
            }
        });

        // Activities scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(UserHomepageActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewAcitivity.setLayoutManager(layoutManager);

        // The adapter receives the same list object that loadUserActivities later refills.
        activityAdapter = new ActivityAdapter(this, activityList);
        recyclerViewAcitivity.setAdapter(activityAdapter);
    }

    /**
     * Creates the view model and reads the "param" bundle. Without that bundle the id stays null
     * and both tab indexes stay 0, as they do when a key is absent.
     */
    @Override
    public void initParams() {

        viewModel = ViewModelProviders.of(this).get(UserHomeViewModel.class);
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra("param");
            if (null != bundle) {
                rainbowerId = bundle.getString("key_rainbower_id");
                tabIndex = bundle.getInt("KEY_RAINBOWER_TABITEM");
                tabSubIndex = bundle.getInt("KEY_RAINBOWER_ITEMSUBINDEX");
            }
        }
    }

    @Override
    public void findViewByIds(View view) {
        // Views must be bound before initViews, which uses them at once.
        ButterKnife.bind(this, view);
        initViews();
    }

    @Override
    public void fetchPageData() {
        super.fetchPageData();

        // Fetches the user; the header is bound from the callbacks when data arrives.
        loadRainbowerInfo();
    }

    @Override
    public void addListener() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The signature editor returns a MineBean.UserInfo under "KEY_USERINFO"; an empty
        // signature is ignored so the current text stays.
        if (requestCode == editSignatureRequestCode && resultCode == RESULT_OK) {
            this.userInfo = (MineBean.UserInfo) data.getSerializableExtra("KEY_USERINFO");
            if (null != userInfo && !StringUtils.isEmpty(userInfo.getSignature())) {
                LogUtils.DebugTick(userInfo.getSignature());
                setSignature(userInfo.getSignature());
            }
        } else if (requestCode == editAvatarRequestCode && resultCode == RESULT_OK) {
            String avatarUrl = (String) data.getSerializableExtra("KEY_USERINFO");
            if (!StringUtils.isEmpty(avatarUrl)) {
                if (avatarUrl.contains("https") || avatarUrl.contains("http")) {
                    mSimpleDraweeViewAvatar.setImageURI(avatarUrl);
                } else {
                    FrescoUtil.loadingSDImage(mSimpleDraweeViewAvatar, avatarUrl);
                }
            }
        }
    }

    @Override
    protected void registerNotifications() {
        super.registerNotifications();
        // Both login and logout are observed; unRegisterNotifications removes the same two ids.
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
    }

    @Override
    protected void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Both events refetch because isSelf and the follow state depend on who is logged in.
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            loadRainbowerInfo();
        } else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
            loadRainbowerInfo();
        }
    }

    @OnClick(R.id.simple_drawee_view_avatar)
    void onSdvAvatar() {
        previewAvatar();
    }

    @OnClick(R.id.linear_layout_header_fans)
    void onLLHeaderFans() {
        // Opens the fans list for this user with the title 粉丝 (fans).
        ActivityNavigator.openRainbowFans(this, rainbowerId, RainbowFansActivity.TYPE_FANS, "粉丝");
    }

    @OnClick(R.id.linear_layout_header_follow)
    void onLLHeaderFollow() {
        // Opens the following list with the title 关注 (following).
        ActivityNavigator.openRainbowFans(this, rainbowerId, RainbowFansActivity.TYPE_FOLLOWING, "关注");
    }

    @OnClick(R.id.btn_ZYFollow)
    void onbtnZYFollow() {
        toggleFollow();
    }

    /**
     * Opens the image browser at index 0 with the single avatar URL, only once the avatar has
     * loaded. It passes the avatar view's geometry and a tag that differs for the viewer's own
     * page. The browser's result comes back under editAvatarRequestCode.
     */
    private void previewAvatar() {
        if (null == rainbower || StringUtils.isEmpty(rainbower.getIcon())) return;
        ArrayList<String> urls = new ArrayList<>();
        if (rainbower.isbAvtarLoadSuccess()) {
            urls.add(rainbower.getIcon());
            ActivityNavigator.browseImagesAt(this, 0, urls, isSelf() ? "user_home_page_me" : "user_home_page", ViewUtils.calcuViewInfo(mSimpleDraweeViewAvatar), editAvatarRequestCode);
        }
    }

    private void setPlaceholder(boolean bShow) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records that the activity has gone to the background.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
