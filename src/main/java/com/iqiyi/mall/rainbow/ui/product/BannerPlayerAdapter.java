/*
 * Binds a list of banners into the pages of the base pager adapter. Banners that carry a tvid get
 * an embedded video player, and the rest get an image with a click handler. Only one player view
 * is ever built: once the playerView field is set, later binds of video pages only toggle
 * visibility. Full-screen, progress and seek-bar events from that player are forwarded to an
 * optional FullScreenCallback. When playback starts, any floating video window is closed. The
 * activity-level callers set the listeners and the auto-play flag before pages are bound.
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
import com.iqiyi.mall.rainbow.ui.contentpage.banner.BannerPagerAdapter;
import com.iqiyi.mall.rainbow.ui.live.floatingvideo.FloatingVideoManager;
import com.iqiyi.mall.rainbow.ui.player.DefaultPlayerUIController;
import com.iqiyi.mall.rainbow.ui.player.FloatingPlayer;
import com.iqiyi.mall.rainbow.ui.player.PlayerParams;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder;
import com.iqiyi.mall.rainbow.util.FrescoImageLoader;

import java.util.ArrayList;

public class BannerPlayerAdapter extends BannerPagerAdapter
{
    /**
     * Context kept by this class for building the player view. Reads go through getContext() when
     * inflating pages.
     */
    private Context                   context2    = null;
    private ItemClickListener         itemClickListener;
    private FullScreenCallback        fullScreenCallback;
    /**
     * The list bindView indexes by position. setBanners swaps it and rebinds the existing pages.
     */
    private ArrayList<UiBannerInfo>   banners;
    /**
     * Checked only when the player is created. Auto-play also requires Wi-Fi and no floating video
     * on screen.
     */
    private boolean                   autoPlay                = true;
    /**
     * The single player shared by every video page. It stays set after creation, which stops a
     * second player from being built.
     */
    private RBWPlayerView             playerView;
    /**
     * Used only for two looping banners: the first eligible bind is skipped once and clears this
     * flag, so the player is built on the next bind.
     */
    private boolean                   pendingFirstPlay        = true;

    public BannerPlayerAdapter(Context context, ArrayList<UiBannerInfo> banners)
    {
        super(context, banners);
        this.context2 = context;
        this.banners = banners;
    }

    /**
     * Rebinds every page view the base class already holds, using the position it maps to page i,
     * so visible pages reflect the new list without being recreated.
     */
    public void setBanners(ArrayList<UiBannerInfo> banners)
    {
        this.banners = banners;
        for (int i = 0; i < getPageViews().size(); i ++)
        {
            bindView(getPageViews().get(i), getPositionMap().get(i));
        }
    }

    public void setAutoPlay(boolean autoPlay)
    {
        this.autoPlay = autoPlay;
    }

    @Override
    public View createItemView(ViewGroup container, int position)
    {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_content_banner_view, container, false);
    }

    @Override
    public void bindView(View itemView, int position)
    {
        UiImageView contentBannerView = itemView.findViewById(R.id.imageView);
        RelativeLayout bannerPlayerView = itemView.findViewById(R.id.banner_player_view);

        if (banners.get(position) != null)
        {
            if (!TextUtils.isEmpty(banners.get(position).tvid))
            {
                contentBannerView.setVisibility(View.GONE);
                bannerPlayerView.setVisibility(View.VISIBLE);
                // Video pages take no click; taps are left to the player controls.
                itemView.setOnClickListener(null);
                // The player is added only to an empty container and only if none exists yet. A
                // page rebound later keeps its existing child.
                if (bannerPlayerView.getChildCount() == 0 && playerView == null)
                {
                    // Example: two banners, isLoop() true, first call here. The flag turns false
                    // and the method returns with an empty container. The next bind of a video
                    // page then builds the player.
                    if (banners.size() == 2 && isLoop() && pendingFirstPlay)
                    {
                        pendingFirstPlay = false;
                        return;
                    }
                    playerView = createPlayerView(banners.get(position).tvid, banners.get(position).imgUrl);
                    bannerPlayerView.addView(playerView);
                }
            }
            else
            {
                contentBannerView.setVisibility(View.VISIBLE);
                bannerPlayerView.setVisibility(View.GONE);
                FrescoImageLoader.loadImage(contentBannerView, banners.get(position).imgUrl, ScalingUtils.ScaleType.FIT_CENTER);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        if (itemClickListener != null)
                        {
                            // position and itemView are captured per bind, so a rebind replaces
                            // this listener with one for the new position.
                            itemClickListener.onItemClick(position, itemView);
                        }
                    }
                });
            }
        }
        else
        {
            FrescoUtil.loadingImage(contentBannerView, "");
            itemView.setOnClickListener(null);
        }
    }

    private RBWPlayerView createPlayerView(String tvId, String imgUrl)
    {
        PlayerParams playerParams = new PlayerParams();
        playerParams.setTvid(tvId);
        playerParams.setCoverImage(imgUrl);

        RBWPlayerView playerView = RBWPlayerViewBuilder.Builder(context2).build();
        playerView.setPlayParams(playerParams);
        playerView.setAutoHideSeekBarDelayedMillis(3000);
        playerView.showSeekBar();
        playerView.setReplay(false);
        playerView.getRBWPlayerController().getSeekbarView().setPadding(0, 0, DeviceUtil.dip2px(10), DeviceUtil.dip2px(20));
        playerView.setOnPlayerListener(new RBWPlayerView.OnRBWPlayerListener() {
            @Override
            protected void changeToFullScreen(int code)
            {
                if (fullScreenCallback != null)
                {
                    fullScreenCallback.onEnterFullScreen();
                }
            }

            @Override
            protected void exitFullScreen()
            {
                if (fullScreenCallback != null)
                {
                    fullScreenCallback.onExitFullScreen();
                }
            }

            @Override
            protected void onMovieStart()
            {
                // Both floating players are closed with false so the banner video plays alone.
                if (FloatingPlayer.get().isShowing())
                {
                    FloatingPlayer.get().closeVideo(false);
                }
                if (FloatingVideoManager.getInstance().isFloatingShowing())
                {
                    FloatingVideoManager.getInstance().dismiss(false);
                }
            }

            @Override
            protected void onProgress(int i)
            {
                if (fullScreenCallback != null)
                {
                    fullScreenCallback.onProgress(i);
                }
            }

            @Override
            public void onSeekBarVisiable(boolean visiable)
            {
                if (fullScreenCallback != null)
                {
                    fullScreenCallback.onSeekBarVisibilityChanged(visiable);
                }
            }
        });

        // Auto-play needs Wi-Fi, the autoPlay flag and no floating player showing. Otherwise only
        // the cover image is shown.
        if (DeviceUtil.isWifiConnecting() && autoPlay)
        {
            if (!FloatingPlayer.get().isShowing() && !FloatingVideoManager.getInstance().isFloatingShowing())
            {
                playerView.start();
                // Playback starts muted unless the stored KEY_IS_MUTE_BY_USER preference is true.
                if (!AppPrefs.getInstance().getBoolean("KEY_IS_MUTE_BY_USER", false))
                {
                    ((DefaultPlayerUIController) playerView.getRBWPlayerController()).setMute(true);
                }
            }
            else
            {
                playerView.getRBWPlayerController().showCoverImg();
            }
        }
        else
        {
            playerView.getRBWPlayerController().showCoverImg();
        }

        // addView throws if the child already has a parent, so any parent is emptied before the
        // view is returned to bindView.
        ViewGroup viewGroup = (ViewGroup) playerView.getParent();
        if (viewGroup != null)
            viewGroup.removeAllViews();

        return playerView;
    }

    public void setItemClickListener(ItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public void setFullScreenCallback(FullScreenCallback fullScreenCallback)
    {
        this.fullScreenCallback = fullScreenCallback;
    }

    public interface ItemClickListener
    {
        void onItemClick(int position, View itemView);
    }

    public interface FullScreenCallback {

        void onEnterFullScreen();
        void onExitFullScreen();

        void onSeekBarVisibilityChanged(boolean visibility);
        void onProgress(int progress);
    }
}
