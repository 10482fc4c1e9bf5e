/*
 * Binds a UiContentInfo to a two-span recycler card (item id 1003) showing cover, author, role
 * badge, title, like count and video duration. initView looks up the child views once, and setView
 * refills them on every bind. setView also sizes the cover by scale type, routes a card tap to
 * info.target with a pingback, and attaches a fresh LikeClickListener to the like area. onAttached
 * sends an exposure pingback. With no data, setView clears the texts and images and removes both
 * click listeners.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 1003, spanCount = 2)
public class PlaybackItemView extends BaseContentCardView {

    protected ImageView iv_liked;
    protected UiImageView iv_cover;
    protected UiImageView iv_headerIcon;
    protected TextView tv_nickname;
    protected TextView tv_likedCount;
    protected TextView tv_duration;
    protected TextView tv_title;
    /**
     * Its enabled state tracks whether a like request for the bound info is still in flight.
     */
    protected RelativeLayout rl_like;
    protected RelativeLayout rl_cover;
    protected RelativeLayout rl_video_duration;


    protected ImageView iv_play;
    protected AnimationDrawable animationDrawable;


    public PlaybackItemView(BaseUiFragment fragment, ViewGroup viewGroup) {
        super(fragment, viewGroup);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_playback;
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        iv_cover = (UiImageView) view.findViewById(R.id.iv_cover);
        iv_headerIcon = (UiImageView) view.findViewById(R.id.iv_headerIcon);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_likedCount = (TextView) view.findViewById(R.id.tv_likedCount);
        tv_title = (TextView) view.findViewById(com.iqiyi.payment.R.id.tv_title);
        iv_liked = (ImageView) view.findViewById(R.id.iv_liked);
        tv_duration = (TextView) view.findViewById(R.id.tv_duration);
        rl_like = (RelativeLayout) view.findViewById(R.id.rl_like);
        rl_cover = (RelativeLayout) view.findViewById(R.id.rl_cover);
        rl_video_duration = (RelativeLayout) view.findViewById(R.id.rl_video_duration);
        iv_play = (ImageView) view.findViewById(R.id.iv_play);
        setNumberTypeface(tv_duration);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        final UiContentInfo info = (UiContentInfo) getData();
        if (info != null) {
            PingbackSender.sendEventWithRSeat(PingbackSender.storyPage, "list", info.id);
        }
    }


    @Override
    protected void setView() {
        if (getData() != null) {
            final UiContentInfo info = (UiContentInfo) getData();

            setText(tv_title, info.title);
            setText(tv_nickname, info.nickname);
            setText(tv_likedCount, DataUtil.formatNum(info.likedCount));
            // While a request is pending, the icon is left alone so a rebind does not overwrite
            // the pending state, and the area stays disabled.
            if (!info.isSetLiking) {
                rl_like.setEnabled(true);
                iv_liked.setImageResource(info.liked ? R.mipmap.ic_liked : R.mipmap.ic_like);
            } else {
                rl_like.setEnabled(false);
            }

            // duration is split into hours, minutes and seconds: 3725 gives 1, 62 - 60 = 2 and 5,
            // shown as "1:02:05"; 125 has no hour part and shows "02:05".
            if (info.duration / 3600 > 0) {
                setText(tv_duration, String.format("%d:%02d:%02d", info.duration / 3600, info.duration / 60 - info.duration / 3600 * 60, info.duration % 60));
            } else {
                setText(tv_duration, String.format("%02d:%02d", info.duration / 60, info.duration % 60));
            }

            // 172.5 is the default for other scale types; 129.375 and 306.66666 are 172.5 scaled
            // by 3/4 and 16/9, while a non-replay 9:16 cover is held to 230.
            int coverHeight = getUiPx(172.5f);
            switch (info.scaleType) {
                case SCALE_4_3:
                    coverHeight = getUiPx(129.375f);
                    break;
                case SCALE_9_16:
                    coverHeight = info.replay ? getUiPx(306.66666f) : getUiPx(230f);
                    break;
            }
            setHeight(iv_cover, coverHeight);

            loadingImage(iv_cover, info.imgUrl);
            loadingImage(iv_headerIcon, info.userAvatar);
            // A new listener is set on each bind and captures the current info, so a recycled view
            // never opens the previous item's target.
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), info.target);
                    PingbackSender.sendEvent(PingbackSender.storyPage, "list", "video", info.id);
                }
            });
            // A new listener per bind ties each like request to this info, which
            // LikeResultCallback.OnFinished later compares with the view's data.
            rl_like.setOnClickListener(new LikeClickListener(this, info));

            iv_play.setImageResource(info.replay ? R.mipmap.rbw_nav_hff3x : R.mipmap.ic_play);

            // The badge is drawn 12dp square to the right of the nickname; the else branch removes
            // it so a recycled view keeps no earlier badge.
            Drawable roleDrawable = Rainbower.getRoleDrawable(getContext(), info.mUserRole);
            if (roleDrawable != null) {
                roleDrawable.setBounds(0, 0, DeviceUtil.dip2px(12.0f), DeviceUtil.dip2px(12.0f));
                tv_nickname.setCompoundDrawables(null, null, roleDrawable, null);
                tv_nickname.setCompoundDrawablePadding(DeviceUtil.dip2px(0.9f));
            } else {
                tv_nickname.setCompoundDrawables(null, null, null, null);
                tv_nickname.setCompoundDrawablePadding(0);
            }

        } else {
            // A recycled view would otherwise keep the previous item's content and its click
            // handlers.
            tv_nickname.setText("");
            tv_likedCount.setText("");
            tv_title.setText("");
            tv_duration.setText("");
            loadingImage(iv_cover, "");
            loadingImage(iv_headerIcon, "");
            getView().setOnClickListener(null);
            rl_like.setOnClickListener(null);
        }

    }
}
