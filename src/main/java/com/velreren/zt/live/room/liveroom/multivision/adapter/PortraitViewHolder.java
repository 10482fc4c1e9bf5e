/*
 * Renders one multi-vision entry as a text chip. The item's index sets the background, name color,
 * status icon and loading overlay: 1 shows the looping loading animation, 2 shows the animated
 * live-status icon, and any other value gets the plain style. Clicks act only on items at index 0.
 * A locked item opens its charge page; any other broadcasts a vision change. The adapter calls
 * refresh through a payload bind after selectById, and the end of the unlock animation calls back
 * into the adapter to lift its update pause.
 */
package com.velreren.zt.live.room.liveroom.multivision.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.DrawableUtils;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;

/**
 * 多视角列表项
 *
 */
public class PortraitViewHolder extends VisionViewHolder {

    /**
     * Kept so the end of the unlock animation can call resumeUpdates on the adapter that created
     * this holder.
     */
    private VisionAdapter adapter;
    private SimpleDraweeView statusIcon;
    private ImageView lockIcon;
    private TextView nameText;
    private View selectingMask;
    private LottieAnimationView loadingAnimation;
    private LottieAnimationView unlockAnimation;

    PortraitViewHolder(@NonNull View itemView, @NonNull VisionAdapter instance) {
        super(itemView);
        adapter = instance;
        statusIcon = itemView.findViewById(R.id.iv_indicator);
        lockIcon = itemView.findViewById(R.id.iv_lock);
        unlockAnimation = itemView.findViewById(R.id.lottie_unlock);
        nameText = itemView.findViewById(R.id.tv_name);
        selectingMask = itemView.findViewById(R.id.iv_selecting);
        loadingAnimation = itemView.findViewById(R.id.lottie_loading);

        // Built once because it does not depend on the item: a solid rounded rectangle with a 2dp
        // corner radius.
        selectingMask.setBackground(DrawableUtils.solidRoundRect(
                itemView.getContext().getResources().getColor(R.color.color_30000000), DensityUtils.dip2px(2.0F)));
        loadingAnimation.setAnimation("lottie_vision_loading_portrait.json");
        // Loops until bind cancels it, which happens whenever the bound item's index is not 1.
        loadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void bind(final MultiVisionInfo.VisionItem item) {
        // locked item
        if (item.getChargeStatus() == 2 && item.getRank() == 0) {
            // Locked means charge status 2 with rank 0; selectById sets rank to 1, so a selected
            // item no longer shows the lock icon on later binds.
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }
        nameText.setText(item.getName());

        if (item.index == 1) {
            ThemeUtils.setBtBackground4(itemView);
            // Clearing the controller drops any animated icon a recycled view still holds from an
            // index-2 item.
            statusIcon.setController(null);
            statusIcon.setVisibility(View.GONE);
            // Half alpha: 255 * 0.5 is 127.5, truncated to 127, applied over the theme's secondary
            // text color.
            nameText.setTextColor(ColorUtils.setAlphaComponent(ThemeUtils.getAppTheme().getTxtColor2(), (int) (255 * 0.5f)));
        } else if (item.index == 2) {
            ThemeUtils.setBtBackground4(itemView);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setCallerContext(statusIcon.getContext()).setUri(UriUtil.getUriForResourceId(R.drawable.icon_live_status)).setAutoPlayAnimations(true).build();
            statusIcon.setController(controller);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setColorFilter(ThemeUtils.getAppTheme().getTxtColor1());
            ThemeUtils.setTxtColor1(nameText);
        } else {
            ThemeUtils.setBtBackground5(itemView);
            statusIcon.setController(null);
            statusIcon.setVisibility(View.GONE);
            ThemeUtils.setTxtColor2(nameText);
        }

        if (item.index == 1) {
            selectingMask.setVisibility(View.VISIBLE);
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
        } else {
            selectingMask.setVisibility(View.GONE);
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.cancelAnimation();
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items at index 1 or 2 ignore taps, so a preparing or current item cannot be
                // requested again.
                if (item.index == 0) {
                    if (item.getChargeStatus() == 2 && item.getRank() == 0) {
                        JumpDataHolder.getInstance().jump(itemView.getContext(), item.getChargeRegistration());
                    } else {
                        NotificationCenter.getInstance().dispatchNotification(R.id.NID_CHANGE_MULTI_VISION, item.getId());
                    }
                }
            }
        });
    }

    @Override
    void refresh(MultiVisionInfo.VisionItem item) {
        // Plays the unlock animation in place of the lock icon instead of rebinding the whole
        // item.
        lockIcon.setVisibility(View.GONE);
        unlockAnimation.setVisibility(View.VISIBLE);
        unlockAnimation.setAnimation("lottie_vision_unlock.json");
        // Clearing first keeps repeated refresh calls from stacking listeners, each of which would
        // call resumeUpdates again.
        unlockAnimation.removeAllAnimatorListeners();
        unlockAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                unlockAnimation.setVisibility(View.GONE);
                // Ends the pause started by selectById, so the adapter redraws the full list and
                // swaps in a pending list if a status change marked one.
                adapter.resumeUpdates();
            }
        });
        unlockAnimation.playAnimation();
    }
}
