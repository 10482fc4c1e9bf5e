/*
 * Gives the gift panel a compact look with fixed sizes: a 240 dp item width, a 104 dp height,
 * eight columns and a grid span of 1, with compact mode on, no closing on an outside touch and a
 * dim amount of 0. Colors mix resources, one fixed parsed color and app-theme colors from
 * LiveRoomManager. It extends GiftPanelStyle directly, and shares BaseGiftPanelStyle's theme-based
 * background, stroke-fill drawables and style key but not its other hooks.
 */
package com.velreren.zt.live.room.liveroom.gift.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.graphics.ColorUtils;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.giftpanel.g.GiftPanelStyle;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.widget.RoundStrokeDrawable;
import com.velreren.zt.live.room.util.DrawableUtils;

public class LightGiftPanelStyle extends GiftPanelStyle {


    public LightGiftPanelStyle(Context context) {
        super(context);
    }

    @Override
    public int getTitleColor() {
        return context.getResources().getColor(R.color.color_white);
    }

    @Override
    public Drawable createIndicatorDrawable(float radius) {
        // The radius argument is ignored, and the shape comes from the drawable resource.
        return context.getResources().getDrawable(R.drawable.bg_4cffffff_r2);
    }

    @Override
    public int getPriceTextColor() {
        return context.getResources().getColor(R.color.color_999999);
    }

    @Override
    public Drawable createPanelBackground() {
        // Matches BaseGiftPanelStyle's background: a fill at alpha 26 (about 10%) and a 1 dp
        // stroke at alpha 41 (about 16%) of the theme button text color, with 20 dp corners.
        GradientDrawable bgDrawable = DrawableUtils.solidRoundRect(
                ColorUtils.setAlphaComponent(LiveRoomManager.getInstance().getAppTheme().getBtTxtColor2(), 26),
                DensityUtils.dip2px(20));
        bgDrawable.setStroke(DensityUtils.dip2px(1),
                ColorUtils.setAlphaComponent(LiveRoomManager.getInstance().getAppTheme().getBtTxtColor2(), 41));
        return bgDrawable;
    }

    @Override
    public Drawable createPanelFill() {
        // The fill, solid and top-rounded drawables here are all the same fixed-color shape with
        // radius 0, and a new one is built on each call.
        return DrawableUtils.solidRoundRect(Color.parseColor("#EF1D1D1D"), 0);
    }

    @Override
    public Drawable createSolidPanelDrawable() {
        return DrawableUtils.solidRoundRect(Color.parseColor("#EF1D1D1D"), 0);
    }

    @Override
    public int getItemWidth() {
        // The width is fixed in dp rather than taken as a share of the screen as in
        // DarkGiftPanelStyle.
        return DensityUtils.dip2px(240.0f);
    }

    @Override
    public int getPanelHeight() {
        return DensityUtils.dip2px(104.0f);
    }

    @Override
    public Drawable createTopRoundedDrawable() {
        return DrawableUtils.solidRoundRect(Color.parseColor("#EF1D1D1D"), 0);
    }

    @Override
    public String getStyleKey() {
        // Uses the same key format as BaseGiftPanelStyle: the getQpId value followed by "-ppc".
        return LiveRoomManager.getInstance().getQpId() + "-ppc";
    }

    @Override
    public Drawable createPanelFillDefault(float radius, int strokeWidth) {
        // Differs from createPanelFillWithRadius only in the trailing false argument; both use
        // fill alpha 26 and stroke alpha 51.
        RoundStrokeDrawable default34Drawable = new RoundStrokeDrawable(
                ColorUtils.setAlphaComponent(LiveRoomManager.getInstance().getAppTheme().getBtTxtColor2(), 26),
                ColorUtils.setAlphaComponent(LiveRoomManager.getInstance().getAppTheme().getBtTxtColor2(), 51),
                strokeWidth, radius, false);
        return default34Drawable;
    }

    @Override
    public Drawable createPanelFillWithRadius(float radius, int strokeWidth) {
        RoundStrokeDrawable default34Drawable = new RoundStrokeDrawable(
                ColorUtils.setAlphaComponent(LiveRoomManager.getInstance().getAppTheme().getBtTxtColor2(), 26),
                ColorUtils.setAlphaComponent(LiveRoomManager.getInstance().getAppTheme().getBtTxtColor2(), 51),
                strokeWidth, radius);
        return default34Drawable;
    }

    @Override
    public Drawable createRoundedDrawable(float radius) {
        return context.getResources().getDrawable(R.drawable.bg_white_r2);
    }

    @Override
    public int getGridSpan() {
        return 1;
    }

    @Override
    public int getColumnCount() {
        return 8;
    }

    @Override
    public boolean isCompact() {
        return true;
    }

    @Override
    public boolean isCloseOnTouchOutside() {
        return false;
    }

    @Override
    public float getDimAmount() {
        return 0;
    }

}
