/*
 * Builds and drives an overlay inflated into the player's parent layout: a video title line, a top
 * area with a back button, a touch-watching container and an expandable app card. Card data enters
 * through setCardData, which calls showCard to check and fill the card. The card animates in at
 * once when the player is not muted, or later through scheduleShowCard. In both cases
 * animateCardIn scales the card in and then chains expandCard to reveal the action button.
 * updateLayout and setPageInfo place the title and top area from page info that the presenter
 * returns, and one main-thread handler carries the delayed card steps that hideViews clears.
 */
package com.iqiyi.video.adview.roll;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.ui.ColorUtils;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.widget.EventRelativeLayout;

public class RollExtraView {

    /**
     * Horizontal padding of the top area, and in two layout branches part of its top padding; 10dp
     * converted to pixels once at class load.
     */
    private static final int edgePadding = PlayerTools.dpTopx(10);
    private TextView titleView;
    private Context context;
    private RelativeLayout parentLayout;
    private HashMap<String, String> pageInfo;
    private PlayerAdPresenter playerApi;
    /**
     * Status bar height in pixels, read once in the constructor and used in the title fit test and
     * the top padding.
     */
    private int statusBarHeight = -1;
    /**
     * Last title taken from page info; it is kept when later page info lacks v_title, so
     * setPageInfo never passes null to the title view.
     */
    private String videoTitle = "";
    private EventRelativeLayout containerLayout;
    private RelativeLayout topArea;
    private TextView backButton;
    private ExtraViewListener listener;
    private CloseCondition closeCondition;

    //card view
    private RelativeLayout rollCard;
    private AdDraweView cardIcon;
    private TextView adTitle;
    private TextView adDesc;
    private TextView adButton;
    /**
     * Ad behind the card; null until setCardData and again after reset, in which case showCard
     * returns early and isCardAdValid is false.
     */
    private CupidAD<PreAD> adData;
    /**
     * Main-looper handler that runs the 400ms delayed show and the 600ms delayed expand.
     */
    private Handler handler;
    /**
     * Set only once the card has really been animated in. scheduleShowCard checks it so that a
     * shown card is not shown again, and reset clears it.
     */
    private boolean cardShown;
    /**
     * Current expand progress, from 0 to 1, and the pixel height it adds to the card.
     */
    private float animAlpha;
    private float animOffset;


    /**
     * Fields and the handler are set before initViews, because the listeners it wires read
     * playerApi, listener and the handler.
     */
    public RollExtraView(Context context, RelativeLayout parentLayout, PlayerAdPresenter playerApi) {
        this.context = context;
        this.parentLayout = parentLayout;
        this.playerApi = playerApi;
        statusBarHeight = PlayerTools.getStatusBarHeight(context);
        this.handler = new Handler(Looper.getMainLooper());
        initViews();
    }

    /**
     * Grows the card from its collapsed height by buttonHeight + marginBottom over 400ms and fades
     * the button in near the end. With buttonHeight 40px and marginBottom 10px, the offset is 50v.
     * The button turns visible at v = 0.8 with alpha 2v - 1 = 0.6, and at v = 1 the card is
     * cardHeight + 50 with the button opaque.
     */
    public void expandCard() {
        if (context == null || rollCard == null || adButton == null) return;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(400);
        animAlpha = 0;
        final ViewGroup.LayoutParams layoutParams = rollCard.getLayoutParams();
        final int buttonHeight = context.getResources().getDimensionPixelOffset(R.dimen.roll_card_button_height);
        final int cardHeight = context.getResources().getDimensionPixelOffset(R.dimen.roll_card_height);
        final int marginBottom = context.getResources().getDimensionPixelOffset(R.dimen.roll_card_margin);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (float) animation.getAnimatedValue();
                PlayerLog.verbose("PLAY_SDK_AD_ROLL", "----curValue:" + curValue);
                animAlpha = curValue;
                // While the button is still GONE this alpha shows nothing; past the threshold
                // below it is overwritten by 2v - 1.
                adButton.setAlpha(animAlpha);
                animOffset = animAlpha * (buttonHeight + marginBottom);
                if (animOffset >= buttonHeight) {
                    adButton.setVisibility(View.VISIBLE);
                    adButton.setAlpha(animAlpha * 2 - 1);
                }
                // The same LayoutParams object is changed on every frame, so requestLayout is what
                // applies the new height.
                layoutParams.height = (int) (cardHeight + animOffset);
                rollCard.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Lays out the view's current text at the given width minus its compound padding, then returns
     * the smaller of the laid-out line count and getMaxLines(). API 23+ uses the builder, which
     * copies more of the TextView's settings; older devices use the legacy constructor.
     */
    public static int getVisibleLines(TextView textView, int width) {
        int ellipsizeWidth = width
                - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        final StaticLayout staticLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            staticLayout = createBuilderLayout(textView, ellipsizeWidth);
        } else {
            staticLayout = createStaticLayout(textView, ellipsizeWidth);
        }
        int lines = staticLayout.getLineCount();
        int maxLines = textView.getMaxLines();
        PlayerLog.verbose("PLAY_SDK_AD_ROLL", "{RollExtraView}", " getTextViewLines ", maxLines, "  ", lines);
        if (maxLines > lines) {
            return lines;
        }
        return maxLines;
    }

    /**
     * removeMessages(0) matches what-0 messages, and posted Runnables carry what 0. So a pending
     * show from scheduleShowCard, or a pending expand from animateCardIn, is dropped and cannot
     * bring the card back.
     */
    public void hideViews() {
        if (rollCard != null) {
            rollCard.setVisibility(View.GONE);
        }
        if (adButton != null) {
            adButton.setVisibility(View.GONE);
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    /**
     * Returns at once when parentLayout is null, so every view field stays null and the null
     * checks in the other methods skip their work.
     */
    public void initViews() {
        if (parentLayout == null) {
            return;
        }
        // player title
        View view = LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_module_ad_extra_view, parentLayout);
        titleView = view.findViewById(R.id.tv_player_title);
        containerLayout = view.findViewById(R.id.container_wrapper);
        topArea = view.findViewById(R.id.top_area_ad_extra);
        backButton = view.findViewById(R.id.player_ads_back_pre_ad);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackBtnClick();
                }
            }
        });

        // Touches outside the band from getAdProgress() to getAdProgress() + getAdScale() (view Y,
        // truncated to int) are handled here. ACTION_DOWN is consumed so that the rest of the
        // gesture keeps reaching this view, and ACTION_UP sends onTouchRelease only when a
        // closeCondition is set and allows it. Touches inside the band are recorded on the
        // container and passed on by returning false.
        containerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (playerApi != null) {
                    int AdProgress = (int) playerApi.getAdProgress();
                    int AdScale = (int) playerApi.getAdScale();
                    // A null event also takes this branch and returns false.
                    if (event == null || event.getY() < AdProgress || event.getY() > AdProgress + AdScale) {
                        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                            return true;
                        }
                        if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
                            if (closeCondition != null && closeCondition.canClose()) {
                                if (listener != null) {
                                    listener.onTouchRelease();
                                }
                            }
                        }
                        return false;
                    }
                    if (containerLayout != null) {
                        containerLayout.recordTouchPoint((int) event.getX(), (int) event.getY());
                    }
                }
                return false;
            }
        });

        //inits card view
        rollCard = view.findViewById(R.id.rl_roll_card);
        cardIcon = view.findViewById(R.id.dv_card_icon);
        adTitle = view.findViewById(R.id.tv_ad_title);
        adDesc = view.findViewById(R.id.tv_ad_des);
        adButton = view.findViewById(R.id.tv_ad_button);
    }

    /**
     * True only for deliver type 6 with a creative whose app name, app icon and button title are
     * all non-empty; a missing ad or creative gives false.
     */
    public boolean isCardAdValid() {
        return (adData == null || adData.getCreativeObject() == null
                ||
                adData.getDeliverType() != 6
                || TextUtils.isEmpty(adData.getCreativeObject().getAppName())
                || TextUtils.isEmpty(adData.getCreativeObject().getAppIcon())
                || TextUtils.isEmpty(adData.getCreativeObject().getButtonTitle())) ? false : true;
    }

    /**
     * Posts animateCardIn 400ms later when the card is valid and not yet shown. cardShown is set
     * only when the Runnable runs, not when it is posted.
     */
    public void scheduleShowCard() {
        if (!isCardAdValid() || cardShown) return;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateCardIn(rollCard);
                    cardShown = true;
                }
            }, 400);
        }
    }

    /**
     * Hides the views like hideViews but, unlike reset, keeps adData and cardShown.
     */
    public void hide() {
        hideViews();
    }

    /**
     * Resets the card to its collapsed state (invisible, base height, button gone), then fills it
     * from adData; an invalid ad hides the card instead. The card animates in here only when the
     * player is not muted. Otherwise it stays invisible and cardShown stays false, ready for
     * scheduleShowCard.
     */
    public void showCard() {
        if (context == null || adData == null || adData.getCreativeObject() == null || rollCard == null || adButton == null) return;
        if (!isCardAdValid()) {
            rollCard.setVisibility(View.GONE);
            return;
        }
        // INVISIBLE keeps the card measured while it waits; animateCardIn makes it VISIBLE when
        // its scale animation starts.
        rollCard.setVisibility(View.INVISIBLE);
        adButton.setVisibility(View.GONE);

        // Sets the base height again, removing any height an earlier expandCard added.
        rollCard.getLayoutParams().height = context.getResources().getDimensionPixelOffset(R.dimen.roll_card_height);
        rollCard.requestLayout();
        rollCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick();
                }
            }
        });
        if (cardIcon != null && !TextUtils.isEmpty(adData.getCreativeObject().getAppIcon())) {
            cardIcon.setImageURI(adData.getCreativeObject().getAppIcon());
        }
        if (adTitle != null) {
            adTitle.setText(adData.getCreativeObject().getAppName());
        }
        if (adDesc != null) {
            if (!TextUtils.isEmpty(adData.getCreativeObject().getTitle())) {
                adDesc.setText(adData.getCreativeObject().getTitle());
                adDesc.setVisibility(View.VISIBLE);
            } else {
                adDesc.setVisibility(View.GONE);
            }
        }
        if (adButton != null) {
            adButton.setText(adData.getCreativeObject().getButtonTitle());
            adButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onButtonClick();
                    }
                }
            });
            // An empty start or end color falls back to the same green, so a missing pair gives a
            // solid button.
            String startColor = TextUtils.isEmpty(adData.getPorBannerStartColor()) ? "#23D41E" : adData.getPorBannerStartColor();
            String endColor = TextUtils.isEmpty(adData.getPorBannerEndColor()) ? "#23D41E" : adData.getPorBannerEndColor();
            int[] colors = new int[2];
            colors[0] = ColorUtils.parseColor(startColor, 0xFF23D41E);
            colors[1] = ColorUtils.parseColor(endColor, 0xFF23D41E);
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            drawable.setCornerRadius(PlayerTools.dpTopx(4));
            adButton.setBackgroundDrawable(drawable);
        }
        if (playerApi != null && !playerApi.isAdMuted()) {
            animateCardIn(rollCard);
            cardShown = true;
        }
    }

    /**
     * Sets title, top area and back button from the presenter's page info, by key_channel_name and
     * key_viewport. In each visible case the title shows only if adProgress minus the status bar,
     * a 21dp row, 21dp per line (and, for secondTab/hotTab, key_top_padding) stays positive; its
     * top margin is then adProgress - 18dp - 21dp × lines. At 3px/dp with adProgress 600, status
     * bar 72, 2 lines and top padding 100: 600-72-63-126-100 = 239 > 0, so topMargin = 600-54-126
     * = 420.
     */
    public void updateLayout() {
       if (playerApi == null || playerApi.getPageInfoFormPortraitVideoByAd() == null) {
           return;
       }
        if (titleView == null) {
           return;
        }
        // Page info comes from the presenter here, not from the field that setPageInfo stores.
        final HashMap<String, String> pageInfo = playerApi.getPageInfoFormPortraitVideoByAd();
        int adProgress = (int) playerApi.getAdProgress();
        if ("secondTab".equals(pageInfo.get("key_channel_name")) || "hotTab".equals(pageInfo.get("key_channel_name"))) {
            // secondTab and hotTab show the overlay only for viewport 3 or 4; any other viewport
            // hides the title and back button.
            if (!"3".equals(pageInfo.get("key_viewport")) && !"4".equals(pageInfo.get("key_viewport"))) {
                if (backButton != null) {
                    backButton.setVisibility(View.GONE);
                }
                titleView.setVisibility(View.GONE);
                return;
            }
            // Without key_top_padding nothing in this branch changes. A non-numeric value throws
            // inside the try, which skips the title, top area and card margin updates.
            if (pageInfo.get("key_top_padding") != null) {
                try {
                    int lines = getVisibleLines(titleView, playerApi.getPlayerWidth());
                    if (adProgress - statusBarHeight
                            - PlayerTools.dpTopx(21) - PlayerTools.dpTopx(21) * lines - Float.valueOf(pageInfo.get("key_top_padding")).intValue() > 0) {
                        titleView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                        layoutParams.topMargin = adProgress - PlayerTools.dpTopx(18) - lines * PlayerTools.dpTopx(21);
                        titleView.setLayoutParams(layoutParams);
                    } else {
                        titleView.setVisibility(View.GONE);
                    }

                    if (topArea != null && pageInfo.get("key_top_padding") != null) {
                        try {
                            // Top padding is the status bar height plus key_top_padding, truncated
                            // to int; the back button stays hidden in these tabs.
                            topArea.setPadding(edgePadding, statusBarHeight + Float.valueOf(pageInfo.get("key_top_padding")).intValue(), edgePadding, 0);
                        } catch (Exception e) {

                        }
                        if (backButton != null) {
                            backButton.setVisibility(View.GONE);
                        }
                    }

                    if (rollCard != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rollCard.getLayoutParams();
                        // In these tabs the card sits 96dp above the bottom.
                        layoutParams.bottomMargin = PlayerTools.dpTopx(96);
                        rollCard.setLayoutParams(layoutParams);
                    }
                } catch (Exception e) {
                }
            }
        } else if ("other".equals(pageInfo.get("key_channel_name"))) {
            // The other channel uses the same viewport 3 or 4 rule.
            if (!"3".equals(pageInfo.get("key_viewport"))
                    && !"4".equals(pageInfo.get("key_viewport"))) {
                if (backButton != null) {
                    backButton.setVisibility(View.GONE);
                }
                titleView.setVisibility(View.GONE);
                return;
            }
            try {
                int lines = getVisibleLines(titleView, playerApi.getPlayerWidth());
                // Same fit test as above but without the top padding; the status bar height is
                // read again here, not taken from the field.
                if (adProgress - PlayerTools.getStatusBarHeight(context) - PlayerTools.dpTopx(21) - PlayerTools.dpTopx(21) * lines > 0) {
                    titleView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                    layoutParams.topMargin = adProgress - PlayerTools.dpTopx(18) - lines * PlayerTools.dpTopx(21);
                    titleView.setLayoutParams(layoutParams);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                if (topArea != null && pageInfo.get("key_top_padding") != null) {
                    try {
                        // Here key_top_padding only decides whether padding is set; its value is
                        // not used, and the top padding is the status bar plus 10dp.
                        topArea.setPadding(edgePadding, edgePadding + statusBarHeight, edgePadding, 0);
                    } catch (Exception e) {
                    }
                }
                if (backButton != null) {
                    // Unlike secondTab and hotTab, this channel shows the back button.
                    backButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        } else {
            // Any other channel shows the overlay only for viewport 4, laid out as for other;
            // every other viewport hides the title and back button.
            if ("4".equals(pageInfo.get("key_viewport"))) {
                try {
                    int lines = getVisibleLines(titleView, playerApi.getPlayerWidth());
                    if (adProgress - PlayerTools.getStatusBarHeight(context) - PlayerTools.dpTopx(21) - PlayerTools.dpTopx(21) * lines > 0) {
                        titleView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                        layoutParams.topMargin = adProgress - PlayerTools.dpTopx(18) - lines * PlayerTools.dpTopx(21);
                        titleView.setLayoutParams(layoutParams);
                    } else {
                        titleView.setVisibility(View.GONE);
                    }
                    if (topArea != null && pageInfo.get("key_top_padding") != null) {
                        try {
                            topArea.setPadding(edgePadding, statusBarHeight + edgePadding, edgePadding, 0);
                        } catch (Exception e) {
                        }
                    }
                    if (backButton != null) {
                        backButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            } else {
                titleView.setVisibility(View.GONE);
                if (backButton != null) {
                    backButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stores page info, takes v_title when present, then runs updateLayout. titleView is used
     * without a check, so this needs initViews to have inflated the layout.
     */
    public void setPageInfo(HashMap<String, String> pageInfo) {
        this.pageInfo = pageInfo;
        if (pageInfo != null && pageInfo.get("v_title") != null) {
            videoTitle = this.pageInfo.get("v_title");
        }
        titleView.setText(videoTitle);
        updateLayout();
    }
    
    /**
     * Pre-API-23 layout. The ellipsized width equals the layout width and no line cap is set, so
     * the cap comes only from getVisibleLines.
     */
    private static StaticLayout createStaticLayout(TextView view, int width) {
        return new StaticLayout(
                view.getText(),
                0, view.getText().length(),
                view.getPaint(),
                width,
                Layout.Alignment.ALIGN_NORMAL,
                view.getLineSpacingMultiplier(),
                view.getLineSpacingExtra(),
                view.getIncludeFontPadding(),
                view.getEllipsize(),
                width);
    }

    /**
     * Returns a new empty map when the layout was never inflated.
     */
    public Map<String, Object> getLocationProperties() {
        if (containerLayout != null) {
           return containerLayout.getLocationProperties();
        }
        return new HashMap<>();
    }

    public void setListener(ExtraViewListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the ad and refills the card at once through showCard.
     */
    public void setCardData(CupidAD<PreAD> data) {
        adData = data;
        showCard();
    }

    /**
     * Unlike hide, this drops the ad and clears cardShown, so a later scheduleShowCard can show a
     * new card.
     */
    public void reset() {
        hideViews();
        adData = null;
        cardShown = false;
    }

    /**
     * Scales the view vertically from 0 to 1 over 400ms, makes it VISIBLE at the start, and posts
     * expandCard 600ms after the end. The whole show runs 400 + 600 + 400 = 1400ms.
     */
    public void animateCardIn(final View view) {
        if (view == null) return;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            expandCard();
                        }
                    }, 600);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(400).start();
    }

    public void setCloseCondition(CloseCondition condition) {
        closeCondition = condition;
    }

    /**
     * Every call site checks listener for null, so setting one is optional.
     */
    public interface ExtraViewListener {
        void onBackBtnClick();

        void onTouchRelease();

        void onCardClick();

        void onButtonClick();
    }

    /**
     * Asked only on ACTION_UP outside the ad band; with no condition set, onTouchRelease is never
     * sent.
     */
    public interface CloseCondition {
        boolean canClose();
    }

    /**
     * API 23+ layout that copies the view's alignment, spacing, font padding, break strategy and
     * hyphenation. A max-lines value of -1 becomes Integer.MAX_VALUE, so the builder gets no cap.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static StaticLayout createBuilderLayout(TextView view, int width) {
        final StaticLayout.Builder builder = StaticLayout.Builder.obtain(
                view.getText(),
                0,
                view.getText().length(),
                view.getPaint(), width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(view.getLineSpacingExtra(), view.getLineSpacingMultiplier())
                .setIncludePad(view.getIncludeFontPadding())
                .setBreakStrategy(view.getBreakStrategy())
                .setHyphenationFrequency(view.getHyphenationFrequency())
                .setMaxLines(view.getMaxLines() == -1 ? Integer.MAX_VALUE : view.getMaxLines());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setJustificationMode(view.getJustificationMode());
        }
        // Ellipsizing is set only for text without a key listener.
        if (view.getEllipsize() != null && view.getKeyListener() == null) {
            builder.setEllipsize(view.getEllipsize()).setEllipsizedWidth(width);
        }
        return builder.build();
    }
}
