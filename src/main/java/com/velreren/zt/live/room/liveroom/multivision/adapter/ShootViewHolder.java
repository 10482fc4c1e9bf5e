/*
 * Renders one multi-vision entry as a round image with a name; the adapter uses it in shoot mode.
 * bind sets the click handler, loads the image and shows the lock icon and dark oval mask for
 * locked items. It then styles the frame by index: 0 plain, 1 with the looping loading animation,
 * 2 with the selected background. Taps act only on index-0 items: a locked item opens its charge
 * page, and any other broadcasts a vision change and reports an exposure event. refresh does a
 * full rebind.
 */
package com.velreren.zt.live.room.liveroom.multivision.adapter;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.ImageLoader;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.notification.NotificationCenter;

/**
 * 拍摄视角ViewHolder
 *
 */
public class ShootViewHolder extends VisionViewHolder {
    /**
     * Frame around the image; only index 2 gives it the selected-state background.
     */
    private FrameLayout imageContainer;
    private SimpleDraweeView avatar;
    private ImageView lockIcon;
    private TextView nameText;
    private View maskView;
    private LottieAnimationView loadingAnimation;

    ShootViewHolder(@NonNull View itemView) {
        super(itemView);
        imageContainer = itemView.findViewById(R.id.layout_img);
        avatar = itemView.findViewById(R.id.iv_img);
        lockIcon = itemView.findViewById(R.id.iv_lock);
        maskView = itemView.findViewById(R.id.mask);
        loadingAnimation = itemView.findViewById(R.id.lottie_loading);
        nameText = itemView.findViewById(R.id.tv_name);

        final GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.BLACK);
        // 255 * 0.66 is 168.3, truncated to alpha 168, so the oval darkens the image of a locked
        // item.
        background.setAlpha((int) (255 * 0.66f));
        maskView.setBackground(background);
        loadingAnimation.setAnimation("lottie_vision_loading_shoot.json");
        // Loops until bind cancels it, which happens for any index other than 1.
        loadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void bind(final MultiVisionInfo.VisionItem item) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.index == 0) {
                    // locked item
                    if (item.getChargeStatus() == 2 && item.getRank() == 0) {
                        JumpDataHolder.getInstance().jump(itemView.getContext(), item.getChargeRegistration());
                    } else {
                        NotificationCenter.getInstance().dispatchNotification(R.id.NID_CHANGE_MULTI_VISION, item.getId());
                        // Only non-locked taps are reported. The seat is the vision id, and the
                        // room id field carries the item name.
                        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder();
                        builder.setRpage("full_screen");
                        builder.setBlock("multi_camera");
                        builder.setRseat(String.valueOf(item.getId()));
                        builder.setRoomId(item.getName());
                        StatsReporter.reportExposure(builder.build());
                    }
                }
            }
        });

        // Loaded on every bind, so a recycled view does not keep the previous item's image.
        ImageLoader.loadImageWithPlaceholder(avatar, item.getImage(), R.drawable.zt_ic_default_head);
        if (item.getChargeStatus() == 2 && item.getRank() == 0) {
            lockIcon.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
        }
        nameText.setText(item.getName());

        if (item.index == 0) {
            // Indexes 0 and 1 clear the background, so a recycled view does not keep the selected
            // frame.
            imageContainer.setBackground(null);
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.cancelAnimation();
        } else if (item.index == 1) {
            imageContainer.setBackground(null);
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
        } else {
            imageContainer.setBackgroundResource(R.drawable.bg_multi_vision_shoot_item_selected);
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.cancelAnimation();
        }
    }

    @Override
    void refresh(MultiVisionInfo.VisionItem item) {
        // Unlike the portrait holder there is no unlock animation; the payload item is rebound in
        // full.
        bind(item);
    }
}
