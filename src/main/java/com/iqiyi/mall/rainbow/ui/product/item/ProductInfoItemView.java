/*
 * Binds a product's header item in a recycler list: a banner carousel that may open with a video
 * slot, a brand line, the price and original-price layout, a sales count, a rotating barrage strip
 * and a flash-sale countdown. setView reads a UiProductInfo from getData, rewrites the banner's
 * first image slot, wires a reused BannerPlayerAdapter and the tab listeners, then fills the text
 * fields and may start the countdown thread. The fields hasVideo and isVideoOn are written by
 * setView and onTab and read by the banner callbacks, which play or pause the player returned by
 * RBWPlayerViewBuilder. Full screen moves that player into a container on the fragment's page and
 * back, using playerViewParent, so exitFullScreenVideo depends on showFullScreenVideo having run
 * first.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.util.ViewUtils;
import com.iqiyi.mall.common.view.FadeInOutLayout;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.common.view.recyclerview.UiHandler;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiBannerInfo;
import com.iqiyi.mall.rainbow.beans.product.UiBarrageInfo;
import com.iqiyi.mall.rainbow.beans.product.UiProductInfo;
import com.iqiyi.mall.rainbow.beans.product.UiSkuValueInfo;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.BannerView;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.ui.custumview.SquareProgress;
import com.iqiyi.mall.rainbow.ui.player.DefaultPlayerUIController;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder;
import com.iqiyi.mall.rainbow.ui.product.BannerPlayerAdapter;
import com.iqiyi.mall.rainbow.ui.product.ProductDetailFragment;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;
import com.iqiyi.mall.rainbow.util.TargetRouter;

import java.util.ArrayList;

/**
 * Holds view references looked up once in initView, plus state shared by setView, the banner and
 * animation callbacks, and a background countdown thread.
 */
@RvItem(id = 1101, spanCount = 1)
public class ProductInfoItemView extends BaseRvItemView {

    private BannerView bannerView;
    private RelativeLayout rl_banner;
    private RelativeLayout rl_brand;
    private TextView tv_brand;
    private TextView tv_originalPrice;
    private TextView tv_price;
    private TextView tv_title;
    private TextView tv_saleQuantity;
    private UiImageView iv_barrage;
    private RelativeLayout rl_barrage;
    private TextView tv_barrage;
    private FadeInOutLayout mFIFOBarrage;
    private TextView tv_seckillTips;
    private RelativeLayout rl_price;
    /**
     * Index of the barrage entry being shown; showBarrage resets it to 0 and the hide animation's
     * end advances it.
     */
    private int barragePosition = 0;
    /**
     * Created on the first bind that has a banner list; later binds only hand it the new list.
     */
    private BannerPlayerAdapter productBannerAdapter;
    private RelativeLayout rl_videoTab;
    private TextView tv_bannerIndex_video;
    private TextView tv_bannerIndex;
    private FadeInOutLayout mBannerIndexRl;
    private SquareProgress progressBar;

    /**
     * True while the video tab is the selected one; written only by onTab and read when a banner
     * page is selected to choose between play and pause.
     */
    private boolean isVideoOn = false;
    /**
     * Set in setView from the first banner entry's tvid; a bind whose bannerList is null leaves
     * the previous value in place.
     */
    private boolean hasVideo = false;
    /**
     * Written by getImage; when true and a video exists, setView moves the carousel past the video
     * to the image slot.
     */
    private boolean isShowImage;
    /**
     * Remaining seconds of the sale, as setSeckillEndTime splits it into days, hours, minutes and
     * seconds; the countdown thread decrements it and the posted runnables read it.
     */
    private long seckillEndTime;
    /**
     * A new one is started only when none is running.
     */
    private Thread timerThread;

    /**
     * The countdown thread posts its label updates through this handler rather than changing views
     * from its own thread.
     */
    private UiHandler handler = new UiHandler();

    /**
     * Container the shared player view sat in before entering full screen; exitFullScreenVideo
     * puts the player back into it.
     */
    private ViewGroup playerViewParent = null;

    public ProductInfoItemView(BaseUiFragment fragment, ViewGroup viewGroup) {
        super(fragment, viewGroup);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_detail_info;
    }

    @Override
    protected void initView(Context context, View view) {
        bannerView = (BannerView) view.findViewById(R.id.bannerView);
        rl_banner = (RelativeLayout) view.findViewById(R.id.rl_banner);
        rl_brand = (RelativeLayout) view.findViewById(R.id.rl_brand);
        tv_bannerIndex = (TextView) view.findViewById(R.id.tv_bannerIndex);
        tv_bannerIndex_video = (TextView) view.findViewById(R.id.tv_bannerIndex_video);
        rl_videoTab = (RelativeLayout) view.findViewById(R.id.rl_videoTab);
        mBannerIndexRl = view.findViewById(R.id.rl_banner_index);
        progressBar = view.findViewById(com.iqiyi.rainbow.R.id.progress);

        tv_brand = (TextView) view.findViewById(R.id.tv_brand);
        tv_originalPrice = (TextView) view.findViewById(R.id.tv_originalPrice);
        tv_price = (TextView) view.findViewById(R.id.tv_price);

        tv_title = (TextView) view.findViewById(com.iqiyi.payment.R.id.tv_title);
        tv_saleQuantity = (TextView) view.findViewById(R.id.tv_saleQuantity);

        mFIFOBarrage = view.findViewById(R.id.fifo_barrage);
        rl_barrage = (RelativeLayout) view.findViewById(R.id.rl_barrage);
        tv_barrage = (TextView) view.findViewById(R.id.tv_barrage);
        iv_barrage = (UiImageView) view.findViewById(R.id.iv_barrage);
        rl_price = (RelativeLayout) view.findViewById(R.id.rl_price);

        tv_seckillTips = (TextView) view.findViewById(R.id.tv_seckillTips);

        // The same arguments feed setHeight and getLength, so mBannerHeight matches the banner's
        // height and the full-screen animation starts from it.
        setHeight(rl_banner, 375, 2);
        mBannerHeight = getLength(375, 2);

        // OR-ing keeps whatever flags the paint already has and adds strike-through to the
        // original price.
        tv_originalPrice.getPaint().setFlags(tv_originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        setText(tv_bannerIndex, "");
        setText(tv_seckillTips, "");
        rl_barrage.setVisibility(View.GONE);
    }

    public boolean isVideoOn() {
        return isVideoOn;
    }

    /**
     * Starts from mainImage and only when the product has a single sale property, a color property
     * and SKU icons does it scan every value of every SKU property. Any selected value sets
     * isShowImage, and one with a non-blank imageUrl replaces the image, so the last such selected
     * value wins. Example: if the second property's selected value has an imageUrl, that URL is
     * returned and isShowImage is true. isShowImage is reset first so a previous bind's result
     * cannot carry over.
     */
    private String getImage (UiProductInfo productInfo) {
        String image = productInfo.mainImage;
        isShowImage = false;
        if(productInfo.isSingleSaleProp
                && productInfo.hasColorProp
                && productInfo.hasSkuIcon){
            for(int j=0;j<productInfo.skuPropList.size();j++){
                for(int i=0;i<productInfo.skuPropList.get(j).valueList.size();i++){
                    UiSkuValueInfo p = productInfo.skuPropList.get(j).valueList.get(i);
                    if(p.selected){
                        if(WeightedStringUtils.isNotBlank(p.imageUrl)){
                            image = p.imageUrl;
                        }
                        isShowImage = true;
                    }
                }
            }
        }
        return image;
    }

    /**
     * Does nothing unless a video exists. Pauses the shared player if it is playing, then shows
     * its cover image when the controller reports a user pause; the controller must be a
     * DefaultPlayerUIController for the cast to hold.
     */
    public void pauseVideo() {
        if (hasVideo) {
            RBWPlayerView playerView = RBWPlayerViewBuilder.Builder(getContext()).getPlayerView();
            if (playerView != null && playerView.isPlaying()) {
                playerView.getQYVideoView().pause();
            }
            if (playerView != null && ((DefaultPlayerUIController) playerView.getRBWPlayerController()).isPauseByUser()) {
                playerView.getRBWPlayerController().showCoverImg();
            }
        }

    }

    /**
     * Only resumes a paused player, and only when a video exists and the video tab is selected; it
     * never starts a player that is not paused.
     */
    public void playVideo() {
        if (hasVideo) {
            if (isVideoOn) {
                RBWPlayerView playerView = RBWPlayerViewBuilder.Builder(getContext()).getPlayerView();
                if (playerView != null && playerView.getRBWPlayerController().isPaused()) {
                    playerView.getQYVideoView().start();
                }
            }
        }

    }

    /**
     * Whether the original price is placed on its own line below the price.
     */
    private boolean isShowOriginalPriceBelowPrice(UiProductInfo product){
        if(product==null){
            return false;
        }
        // A price range counts only when all four price fields are valid and minPrice and maxPrice
        // differ; example: minPrice "10" and maxPrice "20" put the original price below. The
        // values are compared as strings, so "10" and "10.0" also count as a range.
        if(isValid(product.originalPrice) && isValid(product.price)
                && isValid(product.minPrice) && isValid(product.maxPrice)
                && !product.minPrice.equals(product.maxPrice)){
            return true;
        }
        // A range of original prices alone is enough to place the original price below as well.
        if(isValid(product.minOriginalPrice) && isValid(product.maxOriginalPrice)
                && !product.minOriginalPrice.equals(product.maxOriginalPrice)){
            return true;
        }
        return false;
    }

    /**
     * Cycles through the entries with two animations that chain through their listeners: show's
     * start fills the text and icon for barragePosition, show's end starts hide, and hide's end
     * advances the index and starts show again or hides the strip. Example with two entries: entry
     * 0 shows and hides, the index becomes 1, entry 1 shows and hides, the index becomes 2, which
     * equals the size, so the strip is gone. The listeners capture the list passed in, and each
     * call resets the index to 0.
     */
    private void showBarrage(ArrayList<UiBarrageInfo> barrages) {
        barragePosition = 0;
        if (barrages != null && barrages.size() != 0) {

            rl_barrage.setVisibility(View.VISIBLE);

            // Y moves from 0 to -1 of the view's own height, so the strip slides up out of view.
            TranslateAnimation hideAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1.0f);

            // Y moves from +1 height to 0, so the next entry slides up into place from below.
            TranslateAnimation showAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    ProductInfoItemView.this.barragePosition++;

                    if (ProductInfoItemView.this.barragePosition >= barrages.size()) {
                        rl_barrage.setVisibility(View.GONE);
                        rl_barrage.clearAnimation();
                    } else {
                        rl_barrage.startAnimation(showAnimation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            showAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Guards the index in case the chain runs past the list; the strip is then
                    // hidden instead of reading out of bounds.
                    if (ProductInfoItemView.this.barragePosition < barrages.size()) {
                        tv_barrage.setText(barrages.get(ProductInfoItemView.this.barragePosition).content);
                        loadingImage(iv_barrage, barrages.get(ProductInfoItemView.this.barragePosition).icon);
                    } else {
                        rl_barrage.setVisibility(View.GONE);
                        rl_barrage.clearAnimation();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_barrage.startAnimation(hideAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Start offsets are in milliseconds, so each slide in or out waits 5000 ms before its
            // 200 ms movement.
            showAnimation.setStartOffset(5000);
            showAnimation.setDuration(200);


            hideAnimation.setStartOffset(5000);
            hideAnimation.setDuration(200);

            rl_barrage.startAnimation(showAnimation);

        } else {
            rl_barrage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setView() {
        // With no data the text fields are blanked, the barrage and sale tip hidden and the brand
        // click removed, so a reused view shows nothing from its previous product.
        if(getData()==null){
            tv_title.setText("");
            tv_price.setText("");
            tv_originalPrice.setText("");
            tv_saleQuantity.setText("");
            rl_barrage.setVisibility(View.GONE);
            tv_seckillTips.setVisibility(View.INVISIBLE);
            rl_brand.setOnClickListener(null);
            return ;
        }
        final UiProductInfo product = (UiProductInfo) getData();

        // Country and brand name are joined by a separator character only when both are valid;
        // either one alone is shown without it.
        StringBuffer textBrand = new StringBuffer();
        if (isValid(product.brandContry)) {
            textBrand.append(product.brandContry);
        }
        if (isValid(textBrand.toString()) && isValid(product.brandName)) {
            textBrand.append("\u00b7");
        }
        if (isValid(product.brandName)) {
            textBrand.append(product.brandName);
        }
        setText(tv_brand, textBrand.toString());
        rl_brand.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), product.brandTarget);
            }
        });

        ArrayList<String> images = new ArrayList<>();
        if(product.bannerList != null) {
            // A video exists when the first banner entry has a non-empty tvid; that entry then
            // occupies slot 0 and images start at slot 1.
            hasVideo = !product.bannerList.isEmpty() && !TextUtils.isEmpty(product.bannerList.get(0).tvid);
            UiBannerInfo bannerInfo = new UiBannerInfo();
            bannerInfo.imgUrl = getImage(product);
            // The first image slot is index 1 when slot 0 holds the video. That slot is
            // overwritten, or added when missing, with either the main image or the selected SKU's image.
            if (product.bannerList.size() > (hasVideo ? 1 : 0)) {
                product.bannerList.set(hasVideo ? 1 : 0, bannerInfo);
            } else {
                product.bannerList.add(bannerInfo);
            }
            // Initial tab state: the video tab is selected when a video exists, otherwise the
            // image counter reads 1 over the image count.
            onTab(hasVideo, hasVideo, 1, product.bannerList.size());
            // The browser list holds image URLs only, skipping the video slot, so its indices are
            // shifted by one when a video exists.
            for (int i = (hasVideo ? 1 : 0); i < product.bannerList.size(); i++) {
                images.add(product.bannerList.get(i).imgUrl);
            }

            //Banner
            if (productBannerAdapter == null) {
                productBannerAdapter = new BannerPlayerAdapter(getContext(), product.bannerList);
            } else {
                productBannerAdapter.setBanners(product.bannerList);
            }
            // Auto-play is turned off when the product was opened from a live stream.
            productBannerAdapter.setAutoPlay(!product.isFromLive);
            productBannerAdapter.setItemClickListener(new BannerPlayerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // Converts the banner position to an index in the image list; example: with a
                    // video, a tap on position 2 opens image index 1, the second image.
                    ActivityNavigator.showImageBrowser(getActivity(), 1, hasVideo ? position - 1 : position, images, null, "", ViewUtils.calcuViewInfo(bannerView));
                }
            });

            productBannerAdapter.setFullScreenCallback(new BannerPlayerAdapter.FullScreenCallback() {
                @Override
                public void onSeekBarVisibilityChanged(boolean isShow) {
                    // While the player's seek bar is shown, the banner index and barrage fade out
                    // so they do not cover it, and fade back in when it hides.
                    if (isShow) {
                        mBannerIndexRl.fadeOut();
                        mFIFOBarrage.fadeOut();
                    } else {
                        mBannerIndexRl.fadeIn();
                        mFIFOBarrage.fadeIn();
                    }
                }

                @Override
                public void onEnterFullScreen() {
                    showFullScreenVideo();
                }

                @Override
                public void onProgress(int progress) {
                    progressBar.setProgress(progress);
                }

                @Override
                public void onExitFullScreen() {
                    exitFullScreenVideo();
                }
            });

            bannerView.setOnChangedListener(new BannerView.OnChangedListener() {
                @Override
                public void onSelected(int position) {
                    // The counter is 1-based: without a video, position 0 shows as 1; with a
                    // video, slot 0 is the video, so position 2 shows as image 2 over size minus
                    // 1. The video tab is selected only at position 0, and the new isVideoOn
                    // decides whether to resume or pause.
                    onTab(hasVideo, hasVideo && 0 == position, !hasVideo ? position + 1 : position, product.bannerList.size());

                    if (isVideoOn) {
                        playVideo();
                    } else {
                        pauseVideo();
                    }
                }
            });
            bannerView.setLoop(true);
            bannerView.setAdapter(productBannerAdapter);

            // Tapping the image counter selects the image tab and jumps to the first image, which
            // follows the video slot when there is one.
            tv_bannerIndex.setOnClickListener(view -> {
                onTab(hasVideo, false, 1, product.bannerList.size());

                // the first image follows the video when there is one
                if (hasVideo) {
                    bannerView.setCurrentIndex(1);
                } else {
                    bannerView.setCurrentIndex(0);
                }
            });
            // Tapping the video tab selects it and jumps to slot 0, where the video sits.
            rl_videoTab.setOnClickListener(view -> {
                onTab(hasVideo, true, 1, product.bannerList.size());

                bannerView.setCurrentIndex(0);
            });
        }

        // After a SKU with a selected value is bound, the carousel shows the image slot rather
        // than the video.
        if (hasVideo && isShowImage) {
            bannerView.setCurrentIndex(1);
        }
        setText(tv_title, product.title);

        // The layout params survive reuse, so all three placement rules are removed and the margin
        // zeroed before the new placement is added.
        RelativeLayout.LayoutParams priceTypeParams = (RelativeLayout.LayoutParams) tv_originalPrice.getLayoutParams();
        priceTypeParams.removeRule(RelativeLayout.RIGHT_OF);
        priceTypeParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
        priceTypeParams.removeRule(RelativeLayout.BELOW);
        priceTypeParams.topMargin = dip2px(0);
        // Without a selected SKU the original price goes below the price with a 7 dp gap when a
        // price range exists, otherwise to its right aligned on the bottom; with a selected SKU it
        // always sits to the right.
        if(product.selectedSkuInfo==null) {
            setText(tv_price, product.price);
            tv_originalPrice.setText(product.originalPrice);
            if(isShowOriginalPriceBelowPrice(product)){
                priceTypeParams.addRule(RelativeLayout.BELOW,tv_price.getId());
                priceTypeParams.topMargin = dip2px(7.0f);
            }else{
                priceTypeParams.addRule(RelativeLayout.ALIGN_BOTTOM,tv_price.getId());
                priceTypeParams.addRule(RelativeLayout.RIGHT_OF,tv_price.getId());
            }
        }else{
            setText(tv_price, product.selectedSkuInfo.price);
            setText(tv_originalPrice, product.selectedSkuInfo.originalPrice);
            priceTypeParams.addRule(RelativeLayout.RIGHT_OF,tv_price.getId());
        }

        String textSaleQuantity = product.saleQuantity;
        // The count is shown after a fixed prefix, and the field is cleared when the count is not
        // valid.
        if (isValid(textSaleQuantity)) {
            tv_saleQuantity.setText("\u5df2\u552e" + textSaleQuantity);
        } else {
            tv_saleQuantity.setText("");
        }

        showBarrage(product.barrageList);

        // Not started: the tip shows the start time and sale price after fixed text. Started with
        // a non-negative end time: a live countdown. A negative end time or a product that is not
        // on sale clears the tip and gives it the smaller height.
        if (product.isSeckill) {
            setHeight(tv_seckillTips, 15, 1);
            if (!product.isSeckillStarted) {
                tv_seckillTips.setText(product.seckillStartTime + "\u5f00\u542f\u62a2\u8d2d \u4ec5\u552e" + product.seckillPrice);
            } else {
                // Copied into the field because the countdown thread reads and decrements it after
                // this method returns.
                seckillEndTime = product.seckillEndTime;
                if (seckillEndTime < 0) {
                    tv_seckillTips.setText("");
                    setHeight(tv_seckillTips, 4, 1);
                } else {
                    // Renders once right away so the label does not wait for the first one-second
                    // tick.
                    setSeckillEndTime();
                    startTimer();
                }
            }
        } else {
            tv_seckillTips.setText("");
            setHeight(tv_seckillTips, 4, 1);
        }
    }

    /**
     * At most one countdown thread runs per instance. Later binds while it runs only change
     * seckillEndTime, which the running thread keeps decrementing.
     */
    private void startTimer() {
        if (timerThread != null && timerThread.isAlive()) {
            return;
        }
        // Loop: stop if released, sleep one second, decrement, post a label update, and repeat
        // while the count is above -1. Example: starting at 2, ticks give 1, 0 and -1, and the
        // loop ends after posting the -1 update. An interrupted sleep is only logged and the tick
        // still counts.
        timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    if (isRelease()) {
                        return;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    seckillEndTime--;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The label is updated only while the view is attached, but the
                            // fragment message below is sent either way.
                            if (isAttached()) {
                                if (seckillEndTime >= 0) {
                                    setSeckillEndTime();
                                }
                            }
                            if (seckillEndTime <= -1) {
                                // Sent to the fragment as message 1113 once the count has dropped
                                // below zero.
                                getFragment().obtainMessage(1113);
                            }
                        }
                    });
                } while (seckillEndTime > -1);
            }
        });
        timerThread.start();
    }

    private void setSeckillEndTime() {
        // Hours wrap at 24 and whole days go into a prefix. Example: 90061 seconds gives 1 hour, 1
        // minute and 1 second as "01:01:01", and 90061 / 86400 = 1 day is prefixed with a fixed
        // suffix.
        String duration = String.format("%02d:%02d:%02d",
                seckillEndTime / 3600 % 24, seckillEndTime / 60 % 60, seckillEndTime % 60);
        if ((seckillEndTime / 3600 / 24) > 0) {
            duration = seckillEndTime / 3600 / 24 + "\u5929 " + duration;
        }
        tv_seckillTips.setText("\u8ddd\u62a2\u8d2d\u7ed3\u675f\u8fd8\u5269 " + duration);
    }


    private void onTab(boolean hasVideo, boolean isVideoOn, int bannerPosition, int bannerSize) {
        // Stores the selection, then swaps the two tabs' background, text color and play icon so
        // the selected tab has the highlight.
        this.isVideoOn = isVideoOn;

        if (isVideoOn) {
            rl_videoTab.setBackgroundColor(getView().getResources().getColor(R.color.banner_index_on));
            tv_bannerIndex_video.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_product_detail_banner_video_play_white, 0, 0, 0);
            tv_bannerIndex_video.setTextColor(getView().getResources().getColor(R.color.white));
            tv_bannerIndex.setBackgroundColor(getView().getResources().getColor(R.color.white_70));
            tv_bannerIndex.setTextColor(getView().getResources().getColor(R.color.coupon_list_name));
            tv_bannerIndex.setText("\u56fe\u7247");
        } else {
            rl_videoTab.setBackgroundColor(getView().getResources().getColor(R.color.white_70));
            tv_bannerIndex_video.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_product_detail_banner_video_play_grey, 0, 0, 0);
            tv_bannerIndex_video.setTextColor(getView().getResources().getColor(R.color.coupon_list_name));
            tv_bannerIndex.setBackgroundColor(getView().getResources().getColor(R.color.banner_index_on));
            tv_bannerIndex.setTextColor(getView().getResources().getColor(R.color.white));
            // Example: five banner entries with a video and position 2 read "2 / 4", because the
            // video slot is not counted.
            tv_bannerIndex.setText(bannerPosition + " / " + (hasVideo ? bannerSize - 1 : bannerSize));
        }

        // The video tab is hidden entirely when the product has no video.
        if (hasVideo) {
            rl_videoTab.setVisibility(View.VISIBLE);
        } else {
            rl_videoTab.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the shared player from its current parent, adds it at index 0 of the video area in
     * a freshly inflated container, wires the back button to exit, flags the player as full screen
     * and adds the container to the page before animating it. The fragment must be a
     * ProductDetailFragment whose page view is a RelativeLayout for the casts to hold.
     */
    private void showFullScreenVideo() {
        // move the player view into a full-screen container on the page
        RBWPlayerView playerView = RBWPlayerViewBuilder.Builder(getContext()).getPlayerView();
        playerViewParent = (ViewGroup) playerView.getParent();
        // removeAllViews empties that whole parent, while exiting re-adds only the player to it.
        if (playerViewParent != null) playerViewParent.removeAllViews();

        RelativeLayout pageView = (RelativeLayout) ((ProductDetailFragment) getFragment()).getPageView();
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_video_container, pageView, false);

        RelativeLayout bannerVideoView = contentView.findViewById(R.id.banner_videoview);
        bannerVideoView.addView(playerView, 0);
        contentView.findViewById(R.id.back_btn).setOnClickListener(v -> exitFullScreenVideo());
        playerView.setIsFullScreen(true);
        pageView.addView(contentView);

        execFullScreenAnim(contentView, true);
    }

    /**
     * Banner height in pixels, set in initView; full-screen animations grow from it or shrink back
     * to it.
     */
    int mBannerHeight;
    /**
     * Animates the video container between banner height and full screen height.
     */
    private void execFullScreenAnim(View contentView, boolean enter) {
        // After a 60 ms delay, an int animator runs from 0 to screen height minus banner height
        // over 200 ms. Entering sets the width to screen width and the height to banner height
        // plus the value; exiting sets the height to screen height minus the value. Example: a
        // 2000 px screen and 750 px banner grow 750 to 2000 when entering and shrink 2000 to 750
        // when exiting.
        int screenHeight = DeviceUtil.getRealScreenHeight(getActivity());
        contentView.postDelayed(() -> {
            ValueAnimator anim = ValueAnimator.ofInt(screenHeight - mBannerHeight).setDuration(200);
            anim.addUpdateListener(animator -> {
                if (enter) {
                    contentView.getLayoutParams().width = DeviceUtil.getScreenWidth();
                    contentView.getLayoutParams().height = mBannerHeight + (Integer) animator.getAnimatedValue();
                } else {
                    contentView.getLayoutParams().height = screenHeight - (Integer) animator.getAnimatedValue();
                }
                contentView.requestLayout();
            });
            anim.addListener(new VideoResizeAnimListener(this, enter));
            anim.start();
        }, 60);
    }

    /**
     * Returns false and does nothing unless the player is in full screen. Otherwise it shrinks the
     * player's parent, then 260 ms later, which covers the 60 ms delay plus the 200 ms animation,
     * removes that parent from the page, clears the full-screen flag and returns the player to the
     * saved parent, then returns true.
     */
    public boolean exitFullScreenVideo() {
        RBWPlayerView playerView = RBWPlayerViewBuilder.Builder(getContext()).getPlayerView();
        if (playerView != null && playerView.isFullScreen()) {
            ViewGroup contentView = (ViewGroup) playerView.getParent();
            execFullScreenAnim(contentView, false);
            ViewGroup runnableParent = (ViewGroup) contentView.getParent();

            runnableParent.postDelayed(() -> {
                if (contentView != null) contentView.removeAllViews();
                if (runnableParent != null) runnableParent.removeView(contentView);
                playerView.setIsFullScreen(false);
                if (playerViewParent != null) {
                    playerViewParent.addView(playerView);
                }
            }, 260);
            return true;
        }
        return false;
    }

}
