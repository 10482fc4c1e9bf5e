/*
 * Shows a tag's detail page: a collapsible header with the tag's images, counts, description and
 * favourite toggle, above a pager of three content tabs. initParams reads the tag id and creates
 * the model, findViewByIds binds views and attaches the scroll listener, and fetchPageData asks
 * the model for the detail. The model answers through onLoaded, which binds the header on the UI
 * thread and builds the tabs once. detailBean keeps the last loaded detail and is read by the
 * favourite toggle, the expand-description button and the floating publish button.
 */
package com.iqiyi.mall.rainbow.ui.tag.detail;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.iqiyi.mall.common.base.MallBaseActivity;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.PermissionUtil;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean;
import com.iqiyi.mall.rainbow.beans.tag.bean.BWTagDetailBean;
import com.iqiyi.mall.rainbow.presenter.PublishPresenter;
import com.iqiyi.mall.rainbow.ui.tag.detail.e.TagHotFragment;
import com.iqiyi.mall.rainbow.ui.tag.detail.e.TagLatestFragment;
import com.iqiyi.mall.rainbow.ui.tag.detail.e.TagProductFragment;
import com.iqiyi.mall.rainbow.ui.tag.detail.view.HorizontalTagGroupView;
import com.iqiyi.mall.rainbow.ui.tag.detail.view.ShopItemView;
import com.iqiyi.mall.rainbow.ui.tag.detail.view.TagDetailTabLayout;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under this path so the activity can be opened through ARouter by route.
 */
@Route(path = "/app/ACTIVITY_TAG_DETAIL")
public class RWTagDetailActivity extends MallBaseActivity implements TagDetailModel.TagDetailCallback {

    @BindView(R.id.iv_td_header_bg) UiImageView mHeaderBg;
    @BindView(R.id.iv_td_header_icon) UiImageView mHeaderIcon;
    @BindView(R.id.iv_td_header_back) View mHeaderBack;
    @BindView(R.id.tv_td_header_title) TextView mHeaderTitle;
    @BindView(R.id.tv_td_header_count) TextView mHeaderCount;
    @BindView(R.id.tv_td_header_desc) TextView mHeaderDesc;
    @BindView(R.id.tv_td_header_collect) TextView mHeaderCollect;
    @BindView(R.id.tv_td_header_open) TextView mHeaderOpen;
    @BindView(R.id.tbl_td_tags)
    TagDetailTabLayout mTabLayout;
    @BindView(R.id.td_header_shopitem) ShopItemView mShopItem;
    @BindView(R.id.hv_td_header_tags) HorizontalTagGroupView mTagViews;
    @BindView(R.id.vp_td_content) ViewPager mViewPager;
    @BindView(R.id.abl_td_header) AppBarLayout mAppBarLayout;
    @BindView(R.id.tb_td_tooblar) View mCollsLayout;
    @BindView(R.id.tb_td_title) TextView mCollsTitle;
    @BindView(R.id.tag_float_icon) UiImageView mFloatIcon;
    @BindView(R.id.tag_float_title) TextView mFloatTitle;

    private TagDetailModel presenter;
    private String tagId;
    private BWTagDetailBean detailBean;
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Set the first time the header fully collapses, so the pager is resized only once.
     */
    private boolean headerAdjusted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_tag_detail);
        showTitleBar(false);
    }

    @Override
    public void initParams() {
        // The launching intent must carry a "param" bundle; a missing TagId becomes an empty
        // string.
        Bundle mBundle = getIntent().getBundleExtra("param");
        tagId = mBundle.getString("TagId", "");

        presenter = new TagDetailModel();
    }

    @Override
    public void findViewByIds(View view) {
        ButterKnife.bind(this, view);
        initAppBarListener();
    }

    @Override
    public void addListener() {

    }

    @Override
    public void fetchPageData() {
        // Without a network the model is not called and the error state is shown instead of the
        // loading view.
        if (DeviceUtil.isNetworkConnected()) {
            showLoading();
            presenter.loadTagDetail(tagId, this);
        } else {
            showErrorUI("999");
        }
    }

    private class TagPagerAdapter extends FragmentPagerAdapter {

        public TagPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the end of the list yield null.
            return getCount() > position ? fragments.get(position) : null;
        }

    }

    private void initTabs() {
        // onLoaded calls this after every load, so this guard stops tabs and fragments
        // from being added twice.
        if (fragments.size() > 0) return;

        TagPagerAdapter adapter = new TagPagerAdapter(getSupportFragmentManager());

        ArrayList<TagDetailTabLayout.TabItem> tabs = new ArrayList<>();
        // Tab order must match the fragment order below: hot, latest, product. onResume relies on
        // index 1 being the latest tab.
        tabs.add(new TagDetailTabLayout.TabItem("最热", R.drawable.selector_tab_tag_detail));
        tabs.add(new TagDetailTabLayout.TabItem("最新", R.drawable.selector_tab_tag_detail));
        tabs.add(new TagDetailTabLayout.TabItem("商品", R.drawable.selector_tab_tag_detail));

        mTabLayout.setTabs(tabs);
        mTabLayout.setVisibility(View.VISIBLE);

        fragments.add(TagHotFragment.newInstance(tagId));
        fragments.add(TagLatestFragment.newInstance(tagId));
        fragments.add(TagProductFragment.newInstance(tagId));
        mViewPager.setAdapter(adapter);
        // The two listeners keep pager and tabs in step: swiping selects the tab, and tapping a
        // tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    private void initAppBarListener() {
        mCollsLayout.setVisibility(View.GONE);
        // verticalOffset is 0 when the header is fully expanded and minus the total scroll range
        // when fully collapsed. The collapsed toolbar is hidden at 0, opaque at full collapse, and
        // fades in between.
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
                if (verticalOffset == 0) {
                    mCollsLayout.setAlpha(0);
                    mCollsLayout.setVisibility(View.GONE);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    mCollsLayout.setAlpha(1f);
                    if (!headerAdjusted) {
                        // On first full collapse the pager height becomes the real screen height
                        // minus 104 dp.
                        int newHeight = DeviceUtil.getRealScreenHeight(this)
                                - DeviceUtil.dip2px(24 + 32 + 24 + 24);
                        mViewPager.getLayoutParams().height = newHeight;
                        mViewPager.requestLayout();
                        headerAdjusted = true;
                    }
                } else {
                    mCollsLayout.setVisibility(View.VISIBLE);
                    // Alpha reaches 1 at half the scroll range. With a range of 600, an offset of
                    // -150 gives 0.5, so icons turn dark only from -151 onward.
                    float alpha = Math.abs(verticalOffset) * 2f / appBarLayout.getTotalScrollRange();
                    mCollsLayout.setAlpha(alpha);
                    //设置状态栏图标颜色适应滑动过程中的透明度
                    StatusBarUtil.setNativeStatusBarDarkIcon(this, alpha > 0.5f, true);
                }
        });
    }

    /**
     * Line counts are only known after layout, so the check runs on the next global layout and
     * removes its listener so it runs once. Any text of two or more lines is cut to end before the
     * end of its second line, then gets "..." and a visible open button.
     */
    void ellipsizeDesc() {
        mHeaderDesc.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeaderDesc.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (mHeaderDesc.getLineCount() > 1) {
                    // getLineEnd(1) is the character offset where the second line ends.
                    int nextBreak = mHeaderDesc.getLayout().getLineEnd(1);
                    CharSequence subText = "";

                    float offset = 0;
                    int len = 2;
                    float openWidth = mHeaderOpen.getMeasuredWidth();
                    // Grows the tail from 2 characters until its measured width reaches 1.5 times
                    // the open button's width.
                    while (offset < openWidth * 1.5) {
                        subText = mHeaderDesc.getText().subSequence(nextBreak - len, nextBreak);
                        offset = mHeaderDesc.getPaint().measureText((String) subText);
                        len++;
                    }

                    // The loop leaves len one past the last measured length, so the +1 cuts
                    // exactly the measured tail: if a 5-character tail first fits, len ends at 6
                    // and the text is kept up to nextBreak - 5.
                    CharSequence shortText = mHeaderDesc.getText().subSequence(0, nextBreak - len + 1);
                    shortText = shortText + "...";

                    mHeaderDesc.setText(shortText);
                    mHeaderOpen.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.tb_td_back)
    void onTBackClicked() {
        finish();
    }

    @OnClick(R.id.iv_td_header_back)
    void onBackClicked() {
        finish();
    }

    @OnClick(R.id.tv_td_header_open)
    void onOpenClicked() {
        mHeaderOpen.setVisibility(View.GONE);
        // The open button only appears after bindDetail, so detailBean is set by the time this
        // runs.
        mHeaderDesc.setText(detailBean.description);
    }

    @OnClick(R.id.tv_td_header_collect)
    void onCollectedClicked() {
        // Needs a network and a loaded detail. The model receives the current favor state, and the
        // local state changes only when the model reports success.
        if (DeviceUtil.isNetworkConnected() && detailBean != null){
            presenter.setFavor(tagId, detailBean.favor, new BasePresenter.OnRequestDataListener<Boolean>() {
                @Override
                public void returnDataSuccess(Boolean aBoolean) {
                    if (aBoolean){
                        // favor toggles between 0 and 1.
                        detailBean.favor = 1 - detailBean.favor;
                        updateFavorIcon();
                    }else{
                        // A false result is reported through the same failure toast.
                        returnDataFailed(null, null);
                    }
                }

                @Override
                public void returnDataFailed(String retCode, String message) {
                    ToastUtils.showText(RWTagDetailActivity.this,
                            detailBean.favor == 0?"收藏失败":"取消收藏失败");
                }
            });
        }else{
            ToastUtils.showText(this, "没有网络连接");
        }
    }

    @OnClick(R.id.tag_float_view)
    void onFloatClicked() {
        // Sends a guest to login first, blocks while a previous publish is still uploading, and
        // otherwise asks for storage read permission before opening the media picker.
        if (!UserInfoGetter.getInstance().hasLogin()){
            ActivityRouter.launchSmsLoginActivity(this);
        }else if (!PublishPresenter.getInstance().isPublishFinished()){
            ToastUtils.showText(this, getString(R.string.publish_uploading_tips), 0);
        }else{
            requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                    200, new PermissionUtil.RequestPermissionCallBack() {
                        @Override
                        public void permissionGranted() {
                            // Stays null when the detail has not loaded, so the picker opens
                            // without a preset tag.
                            TagInfoBean defTag = null;
                            if (detailBean != null){
                                defTag = new TagInfoBean(tagId,
                                        String.valueOf(detailBean.tagCategory), detailBean.tagCategoryIcon,
                                        detailBean.title, detailBean.intro, detailBean.tagIcon,
                                        0, 0, 0, 0, false, true);
                            }
                            ActivityNavigator.openLocalMediaSelectForTag(
                                    RWTagDetailActivity.this, defTag, "RWTagDetailActivity");
                        }

                        @Override
                        public void permissionDenied() {

                        }

                        @Override
                        public void permissionOpenGuide(int i) {

                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String lastActivity = PublishPresenter.getInstance().getLastPublishActivity();
        // Jumps to the latest tab when this page started a publish that is still uploading. The
        // size check keeps this from running before initTabs has added the fragments.
        if (RWTagDetailActivity.class.getSimpleName().equals(lastActivity)
                && !PublishPresenter.getInstance().isPublishFinished()
                && fragments.size() > 1){
            mViewPager.setCurrentItem(1);
        }
    }

    private void bindHeader(BWTagDetailBean data) {
        mHeaderIcon.setImageURI(data.tagIcon);

        // Background priority: the tag's own background image, then the blurred tag icon, then the
        // blurred default picture.
        if (!StringUtils.isEmpty(data.backgroundImg)) {
            mHeaderBg.setImageURI(data.backgroundImg);
        } else {
            // use blurred tag icon (or default image) as fallback
            Uri imageUri = (StringUtils.isEmpty(data.tagIcon) ?
                    BlurImageHelper.resourceUri(this, R.mipmap.rbw_pic_tag_default3x) :
                    Uri.parse(data.tagIcon));
            // One blur iteration with radius 15.
            BlurImageHelper.loadBlurredImage(mHeaderBg, imageUri, 1, 15);
        }
    }

    private void updateFavorIcon(){
        // setCompoundDrawables uses the drawable's bounds as set, so they are fixed to a 13 dp
        // square first.
        Drawable drawable = getResources().getDrawable(detailBean.favor == 1?
                R.mipmap.rbw_sp_sc3x : R.drawable.rbw_tag_collect_white);
        int size = DeviceUtil.dip2px(13);
        drawable.setBounds(0, 0, size, size);
        mHeaderCollect.setCompoundDrawables(drawable, null, null, null);
    }

    private void bindDetail(BWTagDetailBean data) {
        bindHeader(data);

        mHeaderTitle.setText(data.title);
        mHeaderCount.setText(String.format("%s人参与 · %s次浏览 · %s次收藏",
                DataUtil.formatNum(data.participate, true),
                DataUtil.formatNum(data.browse, true),
                DataUtil.formatNum(data.favourite, true)));
        if (!StringUtils.isEmpty(data.description)) {
            mHeaderDesc.setText(data.description);
            // Needs the text set first, since it measures the laid-out lines.
            ellipsizeDesc();
        } else {
            mHeaderDesc.setVisibility(View.GONE);
        }
        updateFavorIcon();
        mShopItem.setView(data.flagShipShopInfo);
        mTagViews.setTags(data.recommendTagList);

        mCollsTitle.setText(data.title);
        mFloatIcon.setImageURI(UserInfoGetter.getInstance().getIcon());
        // tagCategory 8 selects the first label and any other value the second.
        mFloatTitle.setText(8 == data.tagCategory ? "参与讨论" : "晒出好物");
    }

    @Override
    public void onLoaded(BWTagDetailBean data) {
        // Stored before switching threads; a null result also replaces any earlier detail.
        this.detailBean = data;
        runOnUiThread(() -> {
            hideLoading();
            if (data != null) {
                bindDetail(data);
            }
            // Runs even when data is null, so the tabs still appear when the header cannot be
            // bound.
            initTabs();
        });
    }
}
