/*
 * Supplies banner pages whose items are either a still image or an embedded video. Each page is
 * inflated from one layout holding both an image view and a player container, and binding shows
 * one and hides the other depending on whether the item has a tvid. At most one player is built
 * per adapter instance: the first video item bound gets it, and later video items find playerView
 * already set and keep an empty container. Player events are forwarded to an optional
 * PlayerListener, and image taps to an optional ItemClickListener.
 */
package com.iqiyi.mall.rainbow.ui.contentpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiBannerInfo;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.BannerAdapter;
import com.iqiyi.mall.rainbow.ui.live.floatingvideo.FloatingVideoManager;
import com.iqiyi.mall.rainbow.ui.player.DefaultPlayerUIController;
import com.iqiyi.mall.rainbow.ui.player.FloatingPlayer;
import com.iqiyi.mall.rainbow.ui.player.PlayerParams;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder;

import java.util.ArrayList;

public class UiBannerAdapter extends BannerAdapter {

    /**
     * Same list handed to the base class; bindItemView receives data indices from the base
     * position map, and those index this list directly.
     */
    private ArrayList<UiBannerInfo> items;
    /**
     * One of four conditions for starting playback automatically in createPlayerView; Wi-Fi must
     * also be connected, and neither the floating player nor the floating video may be showing.
     */
    private boolean autoPlay;
    /**
     * The single embedded player; once set, no further player is created, even for other video
     * items.
     */
    private RBWPlayerView playerView;
    private ItemClickListener itemClickListener;
    private PlayerListener playerListener;


    @Override
    public View createItemView(ViewGroup parent, int position) {
        // Passing parent with attachToRoot false lets layout params resolve without attaching; the
        // base class adds the view to its own wrapper.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_content_banner_view, parent,false);
    }

    @Override
    public void bindItemView(final View itemView, final int position) {
        UiImageView imageView = (UiImageView) itemView.findViewById(R.id.imageView);
        RelativeLayout playerLayout = (RelativeLayout) itemView.findViewById(R.id.banner_player_view);
        // A null entry only clears the image and the click handler, leaving each view's visibility
        // as the layout set it.
        if (items.get(position) != null) {
            if (!TextUtils.isEmpty(items.get(position).tvid)) {
                imageView.setVisibility(View.GONE);
                playerLayout.setVisibility(View.VISIBLE);
                // The empty-container check keeps a rebind of this view from adding a second
                // child; the null check limits the adapter to one player overall.
                if (playerLayout.getChildCount() == 0 && playerView == null) {
                    playerView = createPlayerView(items.get(position).tvid, items.get(position).imgUrl);
                    playerLayout.addView(playerView);
                }
            } else {
                imageView.setVisibility(View.VISIBLE);
                playerLayout.setVisibility(View.GONE);
                FrescoUtil.loadingImage(imageView, items.get(position).imgUrl);

                // Only image items install a click listener; position is the data index captured
                // when the item was bound.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != itemClickListener) {
                            itemClickListener.onItemClick(position, itemView);
                        }
                    }
                });
            }
        } else {
            FrescoUtil.loadingImage(imageView, "");
            itemView.setOnClickListener(null);
        }

    }

    // 创建banner内嵌播放器
    private RBWPlayerView createPlayerView(String tvid, String coverImage) {
        // The params carry the tvid to play and the cover image shown before or instead of
        // playback.
        PlayerParams playerParams = new PlayerParams();
        playerParams.setTvid(tvid);
        playerParams.setCoverImage(coverImage);

        RBWPlayerView bannerPlayerView = RBWPlayerViewBuilder.Builder(getContext()).build();
        bannerPlayerView.setPlayParams(playerParams);
        // The seek bar is shown at once and hides itself after 3000 ms; replay is disabled.
        bannerPlayerView.setAutoHideSeekBarDelayedMillis(3000);
        bannerPlayerView.showSeekBar();
        bannerPlayerView.setReplay(false);
        // Right and bottom padding of 10dp and 20dp, converted to pixels.
        bannerPlayerView.getRBWPlayerController().getSeekbarView().setPadding(0, 0, DeviceUtil.dip2px(10.0F), DeviceUtil.dip2px(20.0F));
        bannerPlayerView.setOnPlayerListener(new RBWPlayerView.OnRBWPlayerListener() {
            @Override
            public void onSeekBarVisiable(boolean isShow) {
                if (playerListener != null) {
                    playerListener.onSeekBarVisible(isShow);
                }
            }

            @Override
            protected void onMovieStart() {
                //如果有悬浮窗，关闭悬浮窗
                if (FloatingPlayer.get().isShowing()) {
                    FloatingPlayer.get().closeVideo(false);
                }
                if (FloatingVideoManager.getInstance().isFloatingShowing()) {
                    FloatingVideoManager.getInstance().dismiss(false);
                }
            }

            @Override
            protected void onProgress(int progress) {
                if (playerListener != null) {
                    playerListener.onProgress(progress);
                }
            }

            @Override
            protected void changeToFullScreen(int orientation) {
                if (playerListener != null) {
                    playerListener.onEnterFullScreen();
                }
            }

            @Override
            protected void exitFullScreen() {
                if (playerListener != null) {
                    playerListener.onExitFullScreen();
                }
            }
        });

        // Autoplay needs all four conditions: Wi-Fi connected, autoPlay set, and no floating
        // player or floating video showing; otherwise nothing plays and only the cover image is
        // shown.
        if(DeviceUtil.isWifiConnecting() && autoPlay && !FloatingPlayer.get().isShowing() && !FloatingVideoManager.getInstance().isFloatingShowing()) {
            // After start, KEY_IS_MUTE_BY_USER is read with a default of false, so the player is
            // muted unless that flag is stored as true.
            bannerPlayerView.start();
            //默认默音
            if (!AppPrefs.getInstance().getBoolean("KEY_IS_MUTE_BY_USER", false)) {
                ((DefaultPlayerUIController) bannerPlayerView.getRBWPlayerController()).setMute(true);
            }
        }else{
            bannerPlayerView.getRBWPlayerController().showCoverImg();
        }

        // Clears whatever parent the new player has, so the caller can add it to the banner
        // container.
        ViewGroup old = (ViewGroup) bannerPlayerView.getParent();
        if(old != null){
            old.removeAllViews();
        }

        return bannerPlayerView;
    }

    /**
     * Keeps its own typed reference to the list, so binding can read UiBannerInfo fields.
     */
    protected UiBannerAdapter(Context context, ArrayList<UiBannerInfo> items) {
        super(context, items);
        this.items = items;
    }


    /**
     * Called with the data index and the tapped page view, for image items only.
     */
    public interface ItemClickListener {
        void onItemClick(int position, View itemView);
    }

    /**
     * Receives the embedded player's full-screen, progress and seek-bar visibility events.
     */
    public interface PlayerListener {
        void onEnterFullScreen();

        void onExitFullScreen();

        void onProgress(int progress);

        void onSeekBarVisible(boolean isShow);
    }
}
