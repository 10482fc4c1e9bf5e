/*
 * Shows a product-arrival card above a given screen point, with an arrow pointing at it, and opens
 * the product when the card is tapped. show fills in the image, title and price. When the card is
 * appearing fresh, show also positions it from distances to the right and bottom window edges,
 * fades it in and reports a display event. hide fades the card out and then sets it GONE. onClick
 * hides the card, then jumps by merged jump parameters or opens the item's web page, and reports a
 * click; shoppingItem is the item last passed to show and is what onClick acts on.
 */
package com.velreren.zt.live.room.liveroom.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.velreren.zt.live.base.biz.BizJumpData;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.bean.ShoppingItemArriveInfo;
import com.velreren.zt.live.room.util.JsonUtils;
import com.velreren.zt.live.room.util.StatsReporter;

/**
 * 到货提醒
 */
public class ItemArrivePopup extends BaseExtLayer implements View.OnClickListener {

    private SimpleDraweeView itemImage;
    private TextView titleText;
    private TextView priceText;
    private View popupView;
    private View closeButton;
    private View arrowIndicator;
    /**
     * The item last shown; it stays set after hide, so it is what a tap acts on.
     */
    private ShoppingItemArriveInfo shoppingItem;

    @Override
    protected View createView(Activity activity) {
        // Inflated with no parent; the layer host decides where the returned view goes.
        View player_view = LayoutInflater.from(activity).inflate(R.layout.popup_item_available, null);
        popupView = player_view.findViewById(R.id.item_popup);
        itemImage = player_view.findViewById(R.id.item_popup_img);
        titleText = player_view.findViewById(R.id.item_popup_desc);
        priceText = player_view.findViewById(R.id.item_popup_price);
        closeButton = player_view.findViewById(R.id.item_popup_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        arrowIndicator = player_view.findViewById(R.id.item_popup_indicator);

        popupView.setOnClickListener(this);
        // Starts GONE, and show treats GONE as "not on screen"; only in that state does it lay out
        // the card and report.
        popupView.setVisibility(View.GONE);
        return player_view;
    }

    /**
     * xMajor is the distance from the window's right edge to the point the arrow should meet, and
     * yMajor is the distance from the window's bottom edge to where the card's bottom sits. If the
     * card is already visible, only its content changes and its position stays.
     */
    public void show(ShoppingItemArriveInfo shoppingItemArriveInfo, int xMajor, int yMajor) {
        if (mActivity == null) {
            return;
        }
        if (shoppingItemArriveInfo == null) {
            return;
        }
        shoppingItem = shoppingItemArriveInfo;
        itemImage.setImageURI(shoppingItemArriveInfo.image);
        titleText.setText(shoppingItemArriveInfo.title);
        priceText.setText(shoppingItemArriveInfo.price);
        // A running fade is stopped and the popup is shown at full opacity.
        popupView.animate().cancel();
        popupView.setAlpha(1f);
        // Layout, fade-in and the display report happen only when the card was GONE, so repeated
        // shows while it is visible report once.
        if (popupView.getVisibility() == View.GONE) {
            View decorView = mActivity.getWindow().getDecorView();
            int screenWidth = decorView.getWidth();
            int popupWidth = DensityUtils.dp2px(201f);
            int margin = DensityUtils.dp2px(8f);
            // Unclamped, rightMargin ends up as xMajor - popupWidth / 2, which centres the card on
            // the point; the margin is subtracted here and added back below.
            int popupEndMargin = xMajor - popupWidth / 2;
            ConstraintLayout.LayoutParams arrowParams = (ConstraintLayout.LayoutParams) arrowIndicator.getLayoutParams();
            popupEndMargin -= margin;
            // Here the card would pass the right edge, so it is pinned 8 dp from the right and the
            // arrow's bias rises above 0.5. Example at 3 px per dp (popup 603, margin 24): xMajor
            // 150 gives -175, a bias of 0.5 + 175/603 ≈ 0.79, and a rightMargin of 24.
            if (popupEndMargin < 0) {
                arrowParams.horizontalBias = 0.5f - popupEndMargin / (float) popupWidth;
                popupEndMargin = 0;
            } else if (popupEndMargin > screenWidth - popupWidth - 2 * margin) {
                // Here the card would pass the left edge, so it is pinned to leave 8 dp on the
                // left, and the bias is the point's distance from the card's left edge over the
                // card width. Example: screen 1080, popup 603, margin 24 and xMajor 1000 give 675,
                // which is above 429, so it clamps with a bias of (1080-1000-24)/603 ≈ 0.09.
                popupEndMargin = screenWidth - popupWidth - 2 * margin;
                arrowParams.horizontalBias = (screenWidth - xMajor - margin) / (float) popupWidth;
            } else {
                arrowParams.horizontalBias = 0.5f;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popupView.getLayoutParams();
            params.rightMargin = popupEndMargin + margin;
            // The bottom margin equals yMajor, so the card's bottom sits that far above the
            // window's bottom edge.
            params.bottomMargin = yMajor;
            popupView.setLayoutParams(params);
            // Becomes VISIBLE at once and fades in over 200 ms.
            popupView.setAlpha(0f);
            popupView.setVisibility(View.VISIBLE);
            popupView.animate().alpha(1f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    popupView.setVisibility(View.VISIBLE);
                }
            }).start();

            // Reported only on a fresh appearance, with the current item's id.
            StatsReporter.BlockClickBuilder builder = new StatsReporter.BlockClickBuilder("new_arrival");
            builder.setScreenType("vertical_screen");
            builder.setCommodityId(shoppingItem.commodityId);
            builder.addCommonParams();
            StatsReporter.reportAction(builder.build());
        }

    }

    /**
     * Nothing happens before the layer has an activity.
     */
    public void hide() {
        if (mActivity == null) {
            return;
        }
        // Becomes GONE only after the 400 ms fade. A show() during the fade stops it and keeps
        // the popup visible.
        popupView.animate().alpha(0f).setDuration(400).withEndAction(new Runnable() {
            @Override
            public void run() {
                popupView.setVisibility(View.GONE);
            }
        }).start();

    }

    /**
     * The whole layer is shown only in full-screen portrait and is GONE in every other mode.
     */
    @Override
    public void onScreenChanged(ScreenMode screenMode, int playerHeight, int playerWidth) {
        if (screenMode == ScreenMode.PORTRAIT_FULL) {
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the card first, then acts on the item from the last show; bizParams wins over url when
     * both are set.
     */
    @Override
    public void onClick(View v) {
        hide();
        if (shoppingItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(shoppingItem.bizParams)) {

            String bizParams = shoppingItem.bizParams;
            BizJumpData dataCached = JumpDataHolder.getInstance().getJumpData();

            // With cached jump data, the cached extend params are appended to the item's own.
            // Example: item "a=1" and cached "b=2" give "a=1&b=2", an empty item value gives
            // "b=2", and an empty cached value leaves "a=1".
            if (dataCached != null) {
                String liveTrackId = dataCached.getBizParams().getBizExtendParams();

                BizJumpData data = new Gson().fromJson(bizParams, BizJumpData.class);

                String text = data.getBizParams().getBizExtendParams();
                if (!TextUtils.isEmpty(text)) {
                    text = TextUtils.isEmpty(liveTrackId) ? text : text + "&" + liveTrackId;
                } else {
                    text = liveTrackId;
                }
                data.getBizParams().setBizExtendParams(text);
                bizParams = JsonUtils.toJson(data);
            }

            // Without cached data, the item's bizParams are passed on unchanged.
            JumpDataHolder.getInstance().jump(mActivity, bizParams);
        } else if (!TextUtils.isEmpty(shoppingItem.url)) {
            // Opens the URL with the JS bridge turned off. If startActivity fails, for example
            // when no activity matches the action, the failure is ignored and the click is still
            // reported.
            Intent intent = new Intent("zt.live.liveroom.internal.VIEWWEB");
            intent.setData(Uri.parse(shoppingItem.url));
            intent.putExtra("enable_jsbridge", false);
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
            }
        }

        // The click report is sent whichever branch ran, including when neither jump field is set.
        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("new_arrival");
        builder.setScreenType("vertical_screen");
        builder.setRseat("new_arrival_click");
        builder.addCommonParams();
        builder.setCommodityId(shoppingItem.commodityId);
        StatsReporter.reportExposure(builder.build());
    }

    @Override
    public int getOrder() {
        return 1000;
    }

    @Override
    public boolean layAbovePlayerBtnsLayer() {
        return true;
    }
}
