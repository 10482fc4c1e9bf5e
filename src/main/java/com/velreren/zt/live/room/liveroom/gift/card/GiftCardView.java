/*
 * Renders one gift announcement card: sender avatar, nickname, gift text, gift animation, count
 * and combo badge, all on a rounded gradient background. A caller binds data with setGiftCardInfo,
 * then playEnter slides the card in and arms a timer set to the card's duration in seconds.
 * updateCombo restarts that timer; when it fires, playExit slides the card out and the listener is
 * told the card expired. Layout and colors depend on type and style, and changing either
 * reinflates the children and reapplies colors, so child references are valid only after the
 * latest inflateViews. The timer and animation are cancelled on detach and rescheduled on attach.
 */
package com.velreren.zt.live.room.liveroom.gift.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.DrawableUtils;
import com.velreren.zt.live.room.util.ImageLoader;

public class GiftCardView extends FrameLayout {

    private FrameLayout container;

    private SimpleDraweeView avatarView = null;
    private SimpleDraweeView starAvatarView = null;
    private SimpleDraweeView giftIconView = null;
    private TextView nameView = null;
    private TextView infoView = null;
    private ComboView comboView = null;
    private CountView countView = null;
    private View bgView = null;

    /**
     * Combo bounce animator, kept so that a new bounce can end the previous one first.
     */
    private AnimatorSet animatorSet = null;

    /**
     * Card currently bound; null means no card is showing, which makes playExit and updateCombo
     * no-ops.
     */
    private GiftCardInfo cardInfo = null;

    /**
     * Created in initView with the no-argument constructor, so it posts to the looper of the
     * thread that builds the view.
     */
    private Handler handler = null;
    /**
     * Auto-hide task: plays the exit animation and then notifies the listener; it is scheduled by
     * playEnter, updateCombo and onAttachedToWindow.
     */
    private Runnable hideRunnable = null;

    private GiftCardListener listener = null;
    /**
     * When true, the whole view is visible only while the bound card reports isShown.
     */
    private boolean selfMode = false;
    /**
     * Full style uses the full* colors with a translucent two-stop background; setType switches it
     * on for landscape.
     */
    private boolean fullStyle = false;

    private GiftCardParent.Type type = GiftCardParent.Type.PORTRAIT;

    /**
     * Colors are six hex digits RRGGBB without '#', because an alpha pair is prefixed before
     * Color.parseColor.
     */
    private String fullBgColor = "333333";
    private String fullTextColor = "FFFFFF";
    private String fullStarColor = "FFF76D";

    private String normalBgColor = "16E05A";
    private String normalTextColor = "1E2F32";
    private String normalStarColor = "EEFF3E";

    /**
     * True while the exit animation runs, so a reinflate during that time keeps the new container
     * hidden.
     */
    private boolean animating = false;

    public GiftCardView(Context context, GiftCardListener listener) {
        super(context);
        initView();
        this.listener = listener;
    }

    private void inflateViews() {
        // Visibility carried over to the fresh layout: hidden while exiting, otherwise the old
        // container's state, and hidden on the first inflate, when container is still null.
        int defVisibility = animating ? INVISIBLE : (null != container ? container.getVisibility() : INVISIBLE);
        // The old children are dropped, so every reference below must be looked up again in the
        // new layout.
        removeAllViews();
        if (type == GiftCardParent.Type.LANDSCAPE) {
            LayoutInflater.from(getContext()).inflate(R.layout.zt_layout_gift_card_land, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.zt_layout_gift_card, this);
        }
        container = (FrameLayout) findViewById(R.id.gift_card_container);

        avatarView = (SimpleDraweeView) findViewById(R.id.dv_avatar);
        giftIconView = (SimpleDraweeView) findViewById(R.id.dv_gift_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        infoView = (TextView) findViewById(R.id.tv_gift_info);
        comboView = (ComboView) findViewById(R.id.combo_view);
        countView = (CountView) findViewById(R.id.count_view);

        starAvatarView = (SimpleDraweeView) findViewById(R.id.star_avatar);
        bgView = findViewById(R.id.bg_card);

        container.setVisibility(defVisibility);
    }

    private void initView() {
        setClipChildren(false);
        handler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                playExit();
                if (null != listener) {
                    listener.onExpired();
                }
            }
        };
        // Inflation must come first, because applyStyle writes to bgView, nameView, infoView and
        // starAvatarView.
        inflateViews();
        applyStyle();

    }

    private void updateSendText() {
        if (null == cardInfo) {
            return;
        }
        // Without a star name, the text is the common prefix plus the sender name, and the star
        // avatar is hidden.
        if (TextUtils.isEmpty(cardInfo.getStarName())) {
            infoView.setText(getResources().getString(R.string.gift_card_send_common) + cardInfo.getSenderName());
            starAvatarView.setVisibility(GONE);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(getResources().getString(R.string.gift_card_send_star));
            builder.append(" ");
            builder.append(cardInfo.getStarName());

            SpannableString spann = new SpannableString(builder.toString());
            String starColor;
            if (fullStyle) {
                starColor = fullStarColor;
            } else {
                starColor = normalStarColor;
            }
            // Colors the text from the fixed index 3 to its end in the opaque star color of the
            // current style; for example, the normal star color EEFF3E becomes #FFEEFF3E.
            spann.setSpan(new ForegroundColorSpan(Color.parseColor("#FF" + starColor)), 3, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            infoView.setText(spann);
            starAvatarView.setVisibility(VISIBLE);
            starAvatarView.setImageURI(cardInfo.getStarAvatarUrl());
        }
    }

    private void applyStyle() {
        // 25 dp corner radius converted to pixels.
        float radiusPx = DensityUtils.dp(25.0F);
        if (fullStyle) {
            int[] colors = new int[2];
            // Full style fades the background from alpha CC (about 80%) to 4D (about 30%) of the
            // same color.
            colors[0] = Color.parseColor("#CC" + fullBgColor);
            colors[1] = Color.parseColor("#4D" + fullBgColor);
            bgView.setBackground(DrawableUtils.gradientRoundRect(colors, radiusPx));

            nameView.setTextColor(Color.parseColor("#FF" + fullTextColor));
            infoView.setTextColor(Color.parseColor("#FF" + fullTextColor));
            ImageLoader.setBorderColor(starAvatarView, Color.parseColor("#FF" + fullStarColor));

            // Refreshes the send text so the star name span picks up the new star color.
            updateSendText();
        } else {
            int[] colors = new int[3];
            // Normal style keeps the first two stops opaque and fades to alpha 4C at the end; with
            // the default 16E05A that gives #FF16E05A, #FF16E05A, #4C16E05A.
            colors[0] = Color.parseColor("#FF" + normalBgColor);
            colors[1] = Color.parseColor("#FF" + normalBgColor);
            colors[2] = Color.parseColor("#4C" + normalBgColor);
            bgView.setBackground(DrawableUtils.gradientRoundRect(colors, radiusPx));

            nameView.setTextColor(Color.parseColor("#FF" + normalTextColor));
            infoView.setTextColor(Color.parseColor("#FF" + normalTextColor));
            ImageLoader.setBorderColor(starAvatarView, Color.parseColor("#FF" + normalStarColor));

            updateSendText();
        }
    }

    private TranslateAnimation getAnimtionIn() {
        // The cast holds only if the anim resource's root is a translate element; otherwise it
        // throws ClassCastException.
        TranslateAnimation in = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.gift_card_in);
        return in;
    }

    private AnimationSet getAnimtionOut() {
        // The cast holds only if the anim resource's root is a set.
        AnimationSet out = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.gift_card_out);
        return out;
    }

    private void setSelfVisibility(boolean selfMode) {
        // In self mode the view follows the card's shown flag, and it is invisible when no card is
        // bound.
        if (selfMode) {
            setVisibility(null != cardInfo && cardInfo.isShown() ? VISIBLE : INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            //在非 self mode 情况下，由 playEnter/playExit 控制显隐，初始为隐藏
        }

    }

    public GiftCardInfo getCardInfo() {
        return cardInfo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-arms the full display time after reattaching, but only for a card that is on screen,
        // since onDetachedFromWindow removed the pending hide.
        if (null != cardInfo && container.getVisibility() == VISIBLE) {
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, cardInfo.getDuration() * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending hide so it cannot fire while detached; the animation cancelled below
        // is this view's own, not the container's.
        handler.removeCallbacks(hideRunnable);
        Animation animation = getAnimation();
        if (null != animation && animation.hasStarted()) {
            animation.cancel();
        }
    }

    @Deprecated
    public void setFullStyle(boolean fullStyle) {
        // Reinflates for the current type and restyles, then rebinds the card so the new children
        // show its data, but only while the card is visible.
        this.fullStyle = fullStyle;
        inflateViews();
        applyStyle();
        if (null != cardInfo && container.getVisibility() == VISIBLE) {
            setGiftCardInfo(cardInfo);
        }

    }

    /**
     * Binds card data to the current children; null is ignored and leaves the old card in place.
     * It neither shows the card nor starts the timer; playEnter does both.
     */
    public void setGiftCardInfo(GiftCardInfo cardInfo) {
        if (null == cardInfo) {
            return;
        }
        this.cardInfo = cardInfo;
        if (!TextUtils.isEmpty(cardInfo.getAvatarUrl())) {
            avatarView.setImageURI(cardInfo.getAvatarUrl());
        } else {
            avatarView.setImageResource(R.drawable.zt_ic_default_head);
        }

        // Without an effect URL, the icon keeps whatever controller it had before.
        if (!TextUtils.isEmpty(cardInfo.getEffectUrl())) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setCallerContext(getContext())
                    .setUri(cardInfo.getEffectUrl())
                    .build();
            giftIconView.setController(controller);
        }
        nameView.setText(cardInfo.getNickName());
        updateSendText();

        // The count badge appears only for counts above 1.
        if (cardInfo.getCount() > 1) {
            countView.setVisibility(VISIBLE);
            countView.setCount(cardInfo.getCount());
        } else {
            countView.setVisibility(GONE);
        }

        comboView.setCombo(cardInfo.getCombo());
    }


    public void setShowSelfMode(boolean self) {
        selfMode = self;
        setSelfVisibility(selfMode);
    }

    public void setType(GiftCardParent.Type type) {
        this.type = type;
        // Landscape selects the landscape layout and full style; portrait selects the normal
        // style.
        setFullStyle(type == GiftCardParent.Type.LANDSCAPE);
    }

    /**
     * Hides the card at once without the exit animation, unbinds it and cancels the auto-hide, so
     * no expiry is reported.
     */
    public void reset() {
        container.clearAnimation();
        container.setVisibility(INVISIBLE);
        comboView.setVisibility(INVISIBLE);
        cardInfo = null;
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Requires a bound card: the timer reads cardInfo's duration, so calling this before
     * setGiftCardInfo throws NullPointerException.
     */
    public void playEnter() {
        setSelfVisibility(selfMode);
        handler.removeCallbacks(hideRunnable);
        Animation enter = getAnimtionIn();
        enter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The combo badge stays hidden while the card slides in, then pops in with a
                // bounce when the slide ends.
                comboView.setVisibility(INVISIBLE);
                container.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                comboView.setVisibility(VISIBLE);
                bounceView(comboView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(enter);
        // Duration is in seconds; for example, 3 gives a 3000 ms delay before hideRunnable runs.
        handler.postDelayed(hideRunnable, cardInfo.getDuration() * 1000L);
    }

    /**
     * Values must be RRGGBB hex without '#'; applyStyle uses them only while not in full style.
     */
    public void setNormalColors(String bgColor, String textColor, String starBorderColor) {
        normalBgColor = bgColor;
        normalTextColor = textColor;
        normalStarColor = starBorderColor;
        applyStyle();
    }


    private void bounceView(View pView) {
        // Listeners are removed before end so that ending the old bounce fires no callbacks; the
        // view then restarts from scale 1.6.
        if (null != animatorSet) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
            animatorSet = null;
        }
        // Scales from 1.6 down to 1.0 over 400 ms; the overshoot interpolator briefly passes below
        // 1.0 before settling.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(pView, "scaleX", 1.6f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(pView, "scaleY", 1.6f, 1.0f);
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);

        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.playTogether(scaleXAnim, scaleYAnim);
        animatorSet.start();
    }

    public void playExit() {
        // Repeated calls are no-ops because cardInfo is cleared first, so an exit already under
        // way is not replayed.
        if (null == cardInfo) {
            return;
        }
        cardInfo = null;
        handler.removeCallbacks(hideRunnable);
        Animation exit = getAnimtionOut();
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Container and combo are hidden only once the slide-out ends, so the card stays
                // drawn throughout the animation.
                container.setVisibility(INVISIBLE);
                comboView.setVisibility(INVISIBLE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(exit);
    }

    /**
     * Each combo update restarts the full display time, so a card stays up while combos keep
     * arriving; it is ignored when no card is bound.
     */
    public void updateCombo(int combo) {
        if (null == cardInfo) {
            return;
        }
        handler.removeCallbacks(hideRunnable);
        cardInfo.setCombo(combo);
        comboView.setCombo(combo);
        bounceView(comboView);
        handler.postDelayed(hideRunnable, cardInfo.getDuration() * 1000L);
    }

}
