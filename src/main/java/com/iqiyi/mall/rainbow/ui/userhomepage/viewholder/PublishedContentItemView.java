/*
 * Binds a UiContentInfo into a two-span card showing the cover, the title, the author's avatar and
 * nickname with a role badge, a type badge, a deleted mask and a like button with a count. A tap
 * on the card opens the feed detail for the content id. A tap on the like button runs several
 * checks, toggles the state optimistically through likeSuccessState, then sends a LikeReq through
 * a lazily created FourtryCommunityPresenter. A failure is undone by likeFailedState, or directly
 * on the captured data if the view has been rebound meanwhile. liked, likedCount and isSetLiking
 * live on the data object, while rl_like's enabled state and animationDrawable live on the view.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.util.ResourceUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserBean;
import com.iqiyi.mall.rainbow.beans.video.LikeReq;
import com.iqiyi.mall.rainbow.presenter.FourtryCommunityPresenter;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

/**
 * UGC 内容Item
 */
@RvItem(id = 1502,spanCount = 2)
public class PublishedContentItemView extends BaseRvItemView {

    protected RelativeLayout rl_body;

    protected UiImageView iv_headerIcon;

    protected TextView tv_nikename;

    protected TextView tv_likedCount;

    protected TextView tv_title;

    protected ImageView iv_liked;

    protected TextView tv_duration;

    protected FrameLayout fl_cover;

    protected RelativeLayout rl_like;

    protected ImageView iv_play;

    protected UiImageView iv_cover;

    protected TextView tv_browsed_count;

    protected ImageView iv_browsed_type;

    protected RelativeLayout rl_deleted_mask;

    /**
     * Both this field and iv_play are looked up from R.id.iv_play, so they refer to the same view.
     */
    ImageView mImageViewPlayIcon;

    RelativeLayout rl_video_duration;

    /**
     * Any running animation is stopped and the reference dropped on each bind without a pending
     * request and on every like state change. The field is protected, so subclasses can assign it.
     */
    protected AnimationDrawable animationDrawable;

    public PublishedContentItemView(BaseUiFragment context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected void initView(Context content, View view) {

        this.rl_body = view.findViewById(R.id.rl_body);
        this.iv_headerIcon= view.findViewById(R.id.iv_headerIcon);
        this.tv_nikename = view.findViewById(R.id.tv_nikename);
        this.tv_likedCount = view.findViewById(R.id.tv_likedCount);
        this.tv_title = view.findViewById(R.id.tv_title);
        this.iv_liked = view.findViewById(R.id.iv_liked);
        this.tv_duration = view.findViewById(R.id.tv_duration);
        this.rl_like = view.findViewById(R.id.rl_like);

        // fl_cover is resolved from R.id.rl_cover, so that id must belong to a FrameLayout in
        // item_uhp_published_content.
        this.fl_cover = view.findViewById(R.id.rl_cover);
        this.rl_video_duration = view.findViewById(R.id.rl_video_duration);
        this.iv_play = view.findViewById(R.id.iv_play);

        this.iv_cover = view.findViewById(R.id.iv_cover);
        this.tv_browsed_count = view.findViewById(R.id.tv_browsed_count);
        this.iv_browsed_type = view.findViewById(R.id.iv_browsed_type);
        this.rl_deleted_mask = view.findViewById(R.id.rl_deleted_mask);

        this.mImageViewPlayIcon = view.findViewById(R.id.iv_play);
        this.rl_video_duration = view.findViewById(R.id.rl_video_duration);


        // The 172.5 card width matches the 172.5 base width that scaleCoverSize uses to derive
        // cover heights.
        setWidth(rl_body, 172.5f, 2);

        // 180 is the cover height until scaleCoverSize overrides it for video and image-text
        // content.
        setHeight(iv_cover, 180f, 2);

        // The margins go on the root item view: 20 UI units on top and 5 on each side.
        setTopMargin(view, getUiPx(20f));
        setLeftMargin(view, getUiPx(5f));
        setRightMargin(view, getUiPx(5f));

        setNumberTypeface(tv_duration);
    }

    /**
     * The presenter is created on the first like tap and then reused for every later tap on this
     * holder.
     */
    FourtryCommunityPresenter fourtryCommunityPresenter;

    @Override
    protected void setView() {

        if (getData() != null) {

            final UiContentInfo content = (UiContentInfo) getData();

            if (StringUtils.isEmpty(content.title)) {
                tv_title.setVisibility(View.GONE);
            } else {
                setText(tv_title, content.title);
            }

            // A count of zero or below shows the label "喜欢" instead of a number. For example, 0
            // shows the label and 1234 shows DataUtil.formatNum(1234).
            long likedCount = content.likedCount;
            if (likedCount <= 0) {
                setText(tv_likedCount, "喜欢");
            } else {
                setText(tv_likedCount, DataUtil.formatNum(likedCount));
            }
            // While a like request is pending, isSetLiking is true and the button's enabled state
            // and icon are left untouched. Otherwise the button is re-enabled and the icon is
            // redrawn from content.liked.
            if (!content.isSetLiking) {
                this.rl_like.setEnabled(true);
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                    animationDrawable = null;
                }
                iv_liked.setImageResource(content.liked ? R.drawable.ft_collection_liked_3x : R.drawable.ft_collection_like_3x);
            }


            loadingImage(iv_cover, content.imgUrl);
            FrescoUtil.loadingImage(iv_headerIcon,content.userAvatar);
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    ActivityNavigator.openFeedDetail(getActivity(),content.id, "");
                }
            });
            rl_like.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    // The checks run in order: deleted, then network, then login. Each one returns
                    // before any state changes, so a rejected tap never leaves the button
                    // disabled.
                    if (content.isDeleted) {
                        showToast("内容已删除");
                        return;
                    }
                    if (!com.iqiyi.mall.common.util.DeviceUtil.isNetworkConnected()){
                        showToast(com.iqiyi.mall.common.util.ResourceUtil.getString(R.string.common_no_network_toast));
                        return;
                    }
                    if (!UserInfoGetter.getInstance().hasLogin()) {
                        ActivityRouter.launchSmsLoginActivity(getActivity());
                        return;
                    }
                    // The button is disabled and isSetLiking is set before the request goes out,
                    // so a second tap cannot send a concurrent request for the same content.
                    rl_like.setEnabled(false);
                    content.isSetLiking = true;
                    // update the UI optimistically, roll back if the request fails
                    likeSuccessState(!content.liked);
                    if (fourtryCommunityPresenter == null) {
                        fourtryCommunityPresenter = new FourtryCommunityPresenter();
                    }
                    LikeReq likeReq = new LikeReq();
                    likeReq.setContentId(content.id);
                    // The status is read after likeSuccessState has flipped liked, so it carries
                    // the new state. Liking an unliked item sends "1", and unliking a liked item
                    // sends "0".
                    likeReq.setStatus(content.liked ? "1" : "0");
                    fourtryCommunityPresenter.contentLike(likeReq, new BasePresenter.OnRequestDataListener<Object>() {

                        @Override
                        public void returnDataFailed(String errorCode, String msg) {
                            // When the holder now shows other data, likeFailedState would revert
                            // the wrong item. The captured content is reverted directly instead.
                            // For example, an optimistic like that took the count from 5 to 6 goes
                            // back to liked false with a count of 5.
                            if (getData() != content) {
                                content.isSetLiking = false;
                                content.liked = !content.liked;
                                content.likedCount += content.liked ? 1 : -1;
                                if ("A00003".equals(errorCode)) {
                                    showToast(msg);
                                } else {
                                    showToast(content.liked ? "取消喜欢失败" : "喜欢失败");
                                }
                                return;
                            }

                            // For error code A00003 the server's message is shown, and the generic
                            // failure toast is suppressed by passing false.
                            if ("A00003".equals(errorCode)) {
                                showToast(msg);
                                likeFailedState(false);
                            }else{
                                likeFailedState(true);
                            }
                        }

                        @Override
                        public void returnDataSuccess(Object data) {
                            // isSetLiking is cleared on the captured content in every case.
                            // rl_like is re-enabled only if it still belongs to that content,
                            // because after a rebind it serves another item.
                            content.isSetLiking = false;
                            if (getData() == content) {
                                rl_like.setEnabled(true);
                            }
                        }
                    });
                }
            });

            // Video and live-playback content get the video badge, and image-text content with
            // isMoreImages gets the multi-image badge. Everything else hides the badge.
            if(content.mContentSubType == UiContentInfo.ContentSubType.UPLOADED_VIDEO
                    || content.mContentSubType == UiContentInfo.ContentSubType.LIVE_PLAYBACK){
                this.iv_browsed_type.setImageResource(R.drawable.ft_social_video_3x);
                this.iv_browsed_type.setVisibility(View.VISIBLE);
            }else if(content.mContentSubType == UiContentInfo.ContentSubType.IMGTXT
                    && content.isMoreImages){
                this.iv_browsed_type.setImageResource(R.drawable.ft_social_duozhang_3x);
                this.iv_browsed_type.setVisibility(View.VISIBLE);
            }else{
                this.iv_browsed_type.setVisibility(View.GONE);
            }


            // scaleCoverSize runs after the badge has been chosen, so it can make the badge
            // INVISIBLE for deleted content.
            scaleCoverSize(content);
            if (!StringUtils.isEmpty(content.nickname)) {
                this.tv_nikename.setText(content.nickname);
                // The role badge is set only for roles other than NORMAL and cleared for NORMAL. It is drawn 14dp square
                // with 3dp padding after the name.
                if (FtUserBean.getRole(content.role) != FtUserBean.UserRole.NORMAL) {
                    // The badge drawable is sized to 14 dp square through setBounds, which
                    // setCompoundDrawables needs. A null drawable clears the badge just as the
                    // NORMAL role does.
                    Drawable drawable = FtUserBean.getRoleDrawable28x28(getContext(), FtUserBean.getRole(content.role));
                    if (drawable != null) {
                        drawable.setBounds(0, 0, DeviceUtil.dip2px(14f), DeviceUtil.dip2px(14f));
                        tv_nikename.setCompoundDrawables(null, null, drawable, null);
                        tv_nikename.setCompoundDrawablePadding(DeviceUtil.dip2px(3f));
                    } else {
                        tv_nikename.setCompoundDrawables(null, null, null, null);
                        tv_nikename.setCompoundDrawablePadding(0);
                    }
                } else {
                    tv_nikename.setCompoundDrawables(null, null, null, null);
                    tv_nikename.setCompoundDrawablePadding(0);
                }
            } else {
                this.tv_nikename.setText("");
            }
        } else {
            // With no data the texts, cover and avatar are emptied and both click listeners are
            // removed, so taps on an empty card do nothing.
            this.tv_nikename.setText("");
            this.tv_likedCount.setText("");
            this.tv_title.setText("");
            loadingImage(iv_cover, "");
            loadingImage(iv_headerIcon, "");
            this.getView().setOnClickListener(null);
            rl_like.setOnClickListener(null);
        }
    }


    /**
     * Undoes the optimistic toggle on the data currently bound to this view. It flips liked back,
     * changes the count by +1 if liked is now true or −1 if not, re-enables the button and redraws
     * the icon and count. When the data is null it returns before re-enabling rl_like.
     */
    private void likeFailedState(boolean displayFailToast) {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        UiContentInfo uiContentInfo = (UiContentInfo) getData();
        if (uiContentInfo == null) return;

        uiContentInfo.isSetLiking = false;
        uiContentInfo.liked = !uiContentInfo.liked;
        // revert the optimistic count change
        if (uiContentInfo.liked) {
            uiContentInfo.likedCount += 1;
        } else {
            uiContentInfo.likedCount -= 1;
        }
        rl_like.setEnabled(true);
        this.iv_liked.setImageResource(uiContentInfo.liked ? R.drawable.ft_collection_liked_3x : R.drawable.ft_collection_like_3x);

        long likedCount = uiContentInfo.likedCount;
        if (likedCount <= 0) {
            setText(tv_likedCount, "喜欢");
        } else {
            setText(tv_likedCount, DataUtil.formatNum(likedCount));
        }
        // The toast is chosen from the restored state. If liked is true again, the attempted
        // unlike failed, so "取消喜欢失败" is shown. Otherwise "喜欢失败" is shown.
        if (displayFailToast) {
            if (uiContentInfo.liked) {
                showToast("取消喜欢失败");
            } else {
                showToast("喜欢失败");
            }

        }

    }

    /**
     * Applies the toggled state to the data and the UI. It keeps the button disabled and
     * isSetLiking set until the request returns.
     */
    private void likeSuccessState(boolean isLike) {
        UiContentInfo uiContentInfo = (UiContentInfo) getData();
        if (uiContentInfo == null) return;
        this.rl_like.setEnabled(false);
        uiContentInfo.isSetLiking = true;
        uiContentInfo.liked = isLike;
        // For example, liking content with count 0 gives 1. Unliking content with count 1 gives 0,
        // which the branch below shows as the "喜欢" label.
        if (isLike) {
            uiContentInfo.likedCount += 1;
        } else {
            uiContentInfo.likedCount -= 1;
        }

        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable = null;
        }

        this.iv_liked.setImageResource(uiContentInfo.liked ? R.drawable.ft_collection_liked_3x : R.drawable.ft_collection_like_3x);
        long likedCount = uiContentInfo.likedCount;
        if (likedCount <= 0) {
            setText(tv_likedCount, "喜欢");
        } else {
            setText(tv_likedCount, DataUtil.formatNum(likedCount));
        }
    }

    /**
     * Sets the cover height from the content type and aspect data, and shows or hides the deleted
     * mask at that same height. It does nothing when the data or iv_cover is null.
     */
    private void scaleCoverSize(UiContentInfo mContentInfo) {

        if (mContentInfo != null && iv_cover != null) {

            int cardWidth = (getScreenWidth() - dip2px(15 * 2f)) / 2;
            // Subtypes other than video, live playback and image-text keep this 175-unit default
            // for the mask, and their iv_cover height is not changed here.
            int coverHeight = getUiPx(175f);


            if( mContentInfo.mContentSubType == UiContentInfo.ContentSubType.UPLOADED_VIDEO
            || mContentInfo.mContentSubType == UiContentInfo.ContentSubType.LIVE_PLAYBACK){
                // Only SCALE_4_3 and SCALE_9_16 change the height, to 172.5 × 3/4 and 172.5 × 16/9
                // respectively. Any other scaleType keeps 175.
                switch (mContentInfo.scaleType) {
                    case SCALE_4_3:
                        coverHeight = getUiPx(172.5f / 4.0f * 3.0f);//129
                        break;
                    case SCALE_9_16:
                        coverHeight = getUiPx(172.5f / 9.0f * 16.0f);//306.7
                        break;
                    default:
                        break;
                }
                setHeight(iv_cover, coverHeight);
            }else if( mContentInfo.mContentSubType == UiContentInfo.ContentSubType.IMGTXT){

                // The zero guard avoids dividing by zero. The 1.0f factor forces float division,
                // so an image 600 wide and 800 tall gives 800 / 600 × 172.5 = 230 units.
                if (mContentInfo.width != 0 && mContentInfo.height != 0) {
                    coverHeight = getUiPx(1.0f * mContentInfo.height / mContentInfo.width * 172.5f);
                }
              setHeight(iv_cover, coverHeight);
            }

            //已删除的
            if (mContentInfo.isDeleted){
                // INVISIBLE keeps the badge's space in the layout. The mask takes coverHeight so
                // that it exactly covers the cover image.
                this.iv_browsed_type.setVisibility(View.INVISIBLE);
                setHeight(rl_deleted_mask,coverHeight);
                this.rl_deleted_mask.setVisibility(View.VISIBLE);
            }else{
                this.rl_deleted_mask.setVisibility(View.GONE);
            }
        }


    }



    @Override
    protected int attachLayoutId() {
        // The layout must contain every id looked up in initView.
        return R.layout.item_uhp_published_content;
    }

}
