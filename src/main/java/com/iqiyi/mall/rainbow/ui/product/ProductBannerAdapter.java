/*
 * Binds banner entries into pager item views: an entry with a tvid gets a video player, any other
 * entry gets an image that forwards taps to OnItemClickListener. Only one RBWPlayerView exists per
 * adapter; it is created on the first video bind and never recreated, so later video entries only
 * show an empty container. autoPlay is read when the player is built, so setAutoPlay must come
 * before that first bind. The two listeners are read when events fire, so they can be set at any
 * time.
 */
package com.iqiyi.mall.rainbow.ui.product;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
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
import com.iqiyi.mall.rainbow.util.FrescoImageLoader;

import java.util.ArrayList;

public class ProductBannerAdapter extends BannerAdapter {

    /**
     * Indexed directly by the position passed to bindItemView, so every position bound must be
     * inside this list.
     */
    private ArrayList<UiBannerInfo> banners;
    private boolean autoPlay = true;
    private Context context;
    private OnItemClickListener itemClickListener;
    private PlayerListener playerListener;
    /**
     * Stays null until the first video bind creates it; a non-null value blocks any further player
     * creation.
     */
    private RBWPlayerView playerView;
    // Skips the first player creation when a looping banner holds two items
    private boolean skipNextBind = true;

    public ProductBannerAdapter(Context context, ArrayList<UiBannerInfo> banners) {
        super(context, banners);
        this.context = context;
        this.banners = banners;
    }

    /**
     * Rebinds every view the base adapter currently holds, mapping each view index to its banner
     * index through getPositionMap; views it does not hold yet pick up the new list when they are
     * next bound.
     */
    public void setBanners(ArrayList<UiBannerInfo> banners) {
        this.banners = banners;
        for (int i = 0; i < getViews().size(); i++) {
            bindItemView(getViews().get(i), getPositionMap().get(i));
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public View createItemView(ViewGroup container, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_content_banner_view,
                container, false);
    }

    @Override
    public void bindItemView(View view, int position) {
        UiImageView imageView = view.findViewById(R.id.imageView);
        RelativeLayout playerContainer = view.findViewById(R.id.banner_player_view);

        // A null entry falls through to the else branch, which clears the image and removes the
        // click handler.
        if (banners.get(position) != null) {
            if (!TextUtils.isEmpty(banners.get(position).tvid)) {
                imageView.setVisibility(View.GONE);
                playerContainer.setVisibility(View.VISIBLE);
                // Video pages take no item clicks, so taps reach the player controls instead.
                view.setOnClickListener(null);

                // A non-empty container already holds the player, so the bind leaves it alone.
                if (playerContainer.getChildCount() == 0) {
                    if (playerView == null) {
                        // With two looping items, the first bind of the video page returns before
                        // creating a player and clears the flag; the next bind creates it.
                        if (banners.size() == 2 && isLoop() && skipNextBind) {
                            skipNextBind = false;
                            return;
                        }

                        playerView = createPlayerView(banners.get(position).tvid, banners.get(position).imgUrl);
                        playerContainer.addView(playerView);
                    }
                }
            } else {
                imageView.setVisibility(View.VISIBLE);
                playerContainer.setVisibility(View.GONE);

                FrescoImageLoader.loadImage(imageView, banners.get(position).imgUrl, ScalingUtils.ScaleType.FIT_CENTER);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // position is captured per bind, so the listener reports the banner
                            // index this view was last bound to.
                            itemClickListener.onItemClick(position, view);
                        }
                    }
                });
            }
        } else {
            // Loads an empty URL to clear whatever image this recycled view showed before.
            FrescoUtil.loadingImage(imageView, "");
            view.setOnClickListener(null);
        }
    }

    /**
     * Builds and configures a player for one video. It starts playback only on Wi-Fi with autoPlay
     * set and no floating player on screen; otherwise it shows the cover image.
     */
    private RBWPlayerView createPlayerView(String tvid, String coverImg) {
        PlayerParams playerParams = new PlayerParams();
        playerParams.setTvid(tvid);
        playerParams.setCoverImage(coverImg);

        RBWPlayerView playerView = RBWPlayerViewBuilder.Builder(context).build();
        playerView.setPlayParams(playerParams);
        // The seek bar hides itself 3000 ms after it is shown.
        playerView.setAutoHideSeekBarDelayedMillis(3000);
        playerView.showSeekBar();
        playerView.setReplay(false);
        playerView.getRBWPlayerController().getSeekbarView().setPadding(0, 0, DeviceUtil.dip2px(10f), DeviceUtil.dip2px(20f));
        playerView.setOnPlayerListener(new RBWPlayerView.OnRBWPlayerListener() {
            @Override
            protected void onMovieStart() {
                // Starting this video closes both kinds of floating player, so only one video
                // plays at a time.
                if (FloatingPlayer.get().isShowing()) {
                    FloatingPlayer.get().closeVideo(false);
                }

                if (FloatingVideoManager.getInstance().isFloatingShowing()) {
                    FloatingVideoManager.getInstance().dismiss(false);
                }
            }

            @Override
            protected void changeToFullScreen(int screenOrientation) {
                if (playerListener != null) {
                    playerListener.onFullScreen();
                }
            }

            @Override
            protected void exitFullScreen() {
                if (playerListener != null) {
                    playerListener.onExitFullScreen();
                }
            }

            @Override
            protected void onProgress(final int percent) {
                if (playerListener != null) {
                    playerListener.onProgress(percent);
                }
            }

            @Override
            public void onSeekBarVisiable(boolean visiable) {
                if (playerListener != null) {
                    playerListener.onSeekBarVisibility(visiable);
                }
            }
        });

        if (DeviceUtil.isWifiConnecting() && autoPlay && !FloatingPlayer.get().isShowing()
                && !FloatingVideoManager.getInstance().isFloatingShowing()) {
            playerView.start();
            // Playback starts muted unless the stored KEY_IS_MUTE_BY_USER flag is true.
            if (!AppPrefs.getInstance().getBoolean("KEY_IS_MUTE_BY_USER", false)) {
                ((DefaultPlayerUIController) playerView.getRBWPlayerController()).setMute(true);
            }
        } else {
            playerView.getRBWPlayerController().showCoverImg();
        }

        // Detaches the player from any parent, because the caller's addView throws on a view that
        // already has one.
        ViewGroup vg = (ViewGroup) playerView.getParent();
        if (vg != null) {
            vg.removeAllViews();
        }

        return playerView;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position, View view);
    }

    public interface PlayerListener {

        void onSeekBarVisibility(boolean value);

        void onProgress(int progress);

        void onFullScreen();

        void onExitFullScreen();
    }
}
