/*
 * Shows a coupon label next to a roll ad's skip-ads and countdown labels. It picks the label text
 * from coupon data and an A/B tag kept in shared preferences, and in some tag groups it widens the
 * container and slides the label in. fetchCouponsData must store data before showCoupon can show
 * anything; until then showCoupon returns false and hideCoupon changes no view. hideCoupon and
 * reset increment animGeneration. Every delayed runnable and animation listener captures that
 * counter and does nothing if it has changed, so a hide cancels any pending animation.
 */
package com.iqiyi.video.adview.roll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.ref.ViewRef;
import com.iqiyi.video.adview.listener.HalfPlayerAdEventListener;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.util.PlayerSpUtils;
import com.velreren.baselib.utils.BaseUtils;

import java.util.Random;

import org.teldetix.video.playernetwork.UIThread;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.context.QyContext;

public class RollCouponView {
    private ViewRef container;
    private LinearLayout rootLayout;
    private HalfPlayerAdEventListener adListener;
    private TextView couponView;
    private TextView skipAdsView;
    private TextView accountTimeView;
    private Random random = new Random();
    private boolean isSport = false;
    /**
     * Stays -1 until a displayed showCoupon call records its location; reset puts it back to -1.
     */
    private int lastLocation = -1;
    private CouponsData couponsData;
    /**
     * Counter read by delayed callbacks; any increment turns callbacks already scheduled into
     * no-ops.
     */
    private int animGeneration = 0;

    public RollCouponView(LinearLayout layout, HalfPlayerAdEventListener listener) {
        this.rootLayout = layout;
        this.adListener = listener;

        findViews();
    }

    /**
     * Returns an empty string when no data is stored. Otherwise it reads the "movie_skip_ads" tag,
     * which defaults to contrast_A. For test_C, test_D or test_E it picks index 0 or 1 at random
     * (nextInt(2)), so text or text2. Every other tag always gets text.
     */
    private String getCouponText() {
        String textToShow = "";
        if (couponsData == null) {
            return textToShow;
        }
        String tag = PlayerSpUtils.getString(QyContext.getAppContext(), "movie_skip_ads", "contrast_A");
        int index = 0;
        if (TextUtils.equals("test_C", tag) || TextUtils.equals("test_D", tag)
                || TextUtils.equals("test_E", tag)) {
            index = random.nextInt(2);
        }
        textToShow = getTextByIndex(index);
        return textToShow;
    }

    private void findViews() {
        couponView = (TextView) rootLayout.findViewById(R.id.skip_coupon);
        skipAdsView = (TextView) rootLayout.findViewById(R.id.skip_ads_pre_ad);
        accountTimeView = (TextView) rootLayout.findViewById(R.id.account_ads_time_pre_ad);
    }

    /**
     * True for any tag except contrast_A and test_C, so an unset preference gives false. When
     * true, showCoupon does not make the label visible directly; the delayed width animation
     * reveals it instead.
     */
    private boolean isAbTestEnabled() {
        String tag = PlayerSpUtils.getString(QyContext.getAppContext(), "movie_skip_ads", "contrast_A");
        return !TextUtils.equals("contrast_A", tag) && !TextUtils.equals("test_C", tag);
    }

    /**
     * Puts the root layout back to WRAP_CONTENT so it shrinks to fit its children again.
     */
    private void resetContainerWidth() {
        ViewGroup.LayoutParams params;
        params = rootLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootLayout.setLayoutParams(params);
    }

    /**
     * Drops any pending width animation, and changes no view until coupon data exists. In sport
     * mode the coupon text moves into the skip-ads label instead.
     */
    public void hideCoupon() {
        // Incremented before the null checks, so pending animations are dropped even when no view
        // is touched.
        animGeneration++;
        if (couponView != null) {
            if (couponsData != null) {
                couponView.setVisibility(View.GONE);
                if (isSport) {
                    skipAdsView.setText(couponsData.getText());
                    resetContainerWidth();
                } else if (isAbTestEnabled()) {
                    resetContainerWidth();
                }
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    public boolean showCoupon(boolean isDisplay, final boolean ingorePF, final int curLocation) {
        if (skipAdsView != null && couponsData != null && couponView != null) {
            // A repeated display at location 0 only re-shows the label and returns early, so the
            // show is not reported again.
            boolean isHandled = matchesLastLocation(isDisplay, curLocation);
            if (isHandled) {
                couponView.setVisibility(View.VISIBLE);
                return true;
            } else if (isDisplay) {
                // Only display calls record the location, so other calls leave repeat detection
                // unchanged.
                lastLocation = curLocation;
            }

            final String text = getCouponText();
            if (!TextUtils.isEmpty(text)) {
                // Hiding first cancels older animations and restores the container width before
                // the new text is applied.
                hideCoupon();
                if (!isAbTestEnabled()) {
                    couponView.setText(text);
                    couponView.setVisibility(View.VISIBLE);
                }

                // The animation and the three listener reports happen only when the coupon is
                // really displayed.
                if (isDisplay) {
                    scheduleTextAnimation(text);
                    adListener.onCouponDisplayed(couponsData, ingorePF);
                    adListener.reportCouponShow(couponsData, ingorePF);
                    adListener.recordCouponShow(couponsData, ingorePF);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Sets the text, then animates the "width" property of the ViewRef wrapper over 500 ms. It
     * runs from the current root width to skip width + countdown width + 30dp + accPadding.
     * accPadding uses integer division: a root width of 205 and a 4-character text give 205/10 =
     * 20, times 4 = 80 px.
     */
    private void animateContainerWidth(String text) {
        couponView.setText(text);
        if (container == null) {
            // Created once on first use and reused by later animations.
            container = new ViewRef(rootLayout);
        }
        int accPadding = rootLayout.getWidth() / 10 * text.length();
        final int generation = animGeneration;
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(container, "width",
                rootLayout.getWidth(),
                skipAdsView.getWidth() + accountTimeView.getWidth() + PlayerTools.dpTopx(30) + accPadding)
                .setDuration(500);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The slide runs only if nothing hid or reset the coupon during the 500 ms width
                // change.
                if (generation == animGeneration) {
                    animateTranslation(accPadding);
                }
            }
        });
    }

    /**
     * True only when displaying, the last recorded location is 0, and the current location is 0 or
     * 6. For example, last 0 with current 6 gives true; last -1 with any current gives false.
     */
    private boolean matchesLastLocation(boolean isDisplay, int curLocation) {
        boolean isHandled = false;
        if (isDisplay && lastLocation == 0) {
            if (lastLocation == curLocation || curLocation == 6) {
                isHandled = true;
            }
        }
        return isHandled;
    }

    /**
     * Makes the label visible, then plays two translationX moves in sequence: from accPadding px
     * to 0, then a 3dp nudge back to 0. The set applies 400 ms to each child and an
     * anticipate-overshoot interpolator.
     */
    private void animateTranslation(int accPadding) {
        couponView.setVisibility(View.VISIBLE);
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(couponView, "translationX",
                accPadding, 0);
        AnimatorSet scaleSet = new AnimatorSet();
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(couponView, "translationX",
                PlayerTools.dpTopx(3), 0);
        scaleSet.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        scaleSet.playSequentially(transAnimator, scaleAnimator);
        scaleSet.setDuration(400);
        scaleSet.start();
    }

    /**
     * Returns cached data as soon as it exists, so isSport is recorded only by the call that
     * actually fetches.
     */
    public CouponsData fetchCouponsData( final PlayerApi playerApi,
                                         @NonNull final PlayerAdPresenter playerAdPresenter, boolean isSport) {
        CouponsData couponsData = this.couponsData;
        if (couponsData != null) {
            return couponsData;
        }

        this.isSport = isSport;
        CupidPlayData info = playerAdPresenter.getCupidPlayData();
        // The lookup tries the ad's code with sport and pay types when both are above -1,
        // otherwise the code alone, then a generic sport or non-sport code. A null result is
        // stored, so the next call tries again.
        if (info != null && !BaseUtils.isEmpty(info.getCodeForAd())) {
            if (info.getSportType() > -1 && info.getPayType() > -1) {
                couponsData = CouponsUtils.fetchSingleCouponsData(info.getCodeForAd(), info.getSportType(),
                        info.getPayType());
            } else {
                couponsData = CouponsUtils.fetchSingleCouponsData(info.getCodeForAd());
            }
        }

        if (couponsData == null) {
            couponsData = CouponsUtils.fetchSingleCouponsData(isSport ? CouponsUtils.CODE_AD_SPORT
                    : CouponsUtils.CODE_AD);
        }

        this.couponsData = couponsData;
        return couponsData;
    }

    public void reset() {
        lastLocation = -1;
        hideCoupon();
    }

    /**
     * Does nothing in sport mode or when the tag leaves A/B mode off. Otherwise it starts the
     * width animation 2000 ms later on the UI thread, unless a hide happened in between.
     */
    public void scheduleTextAnimation(final String text){
        if (isSport || !isAbTestEnabled()) {
            return;
        }

        final int generation = animGeneration;
        UIThread.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (generation == animGeneration) {
                    animateContainerWidth(text);
                }
            }
        },2000);

    }

    private String getTextByIndex( int index) {
        String text;
        switch (index) {
            case 0:
                text = couponsData.getText();
                break;
            case 1:
                text = couponsData.getText2();
                break;
            case 2:
                text = couponsData.getText3();
                break;
            // Any index other than 0, 1 or 2 yields an empty string, which makes showCoupon return
            // false.
            default:
                text = "";
                break;
        }
        return text;
    }
}
