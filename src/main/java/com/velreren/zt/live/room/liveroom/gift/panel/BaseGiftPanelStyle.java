/*
 * Supplies the gift panel's colors and drawables from the live room's current app theme by
 * overriding GiftPanelStyle hooks. Every method reads LiveRoomManager.getInstance().getAppTheme()
 * when it is called and builds a new drawable, so nothing is cached and a theme change shows on
 * the next call. Fills and strokes come from a few theme colors (text, button text, background,
 * brand), often with a fixed alpha applied through ColorUtils.setAlphaComponent.
 * CompactGiftPanelStyle extends it and changes only item width and column count.
 */
package com.velreren.zt.live.room.liveroom.gift.panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.graphics.ColorUtils;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.giftpanel.g.GiftPanelStyle;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.widget.RoundStrokeDrawable;
import com.velreren.zt.live.room.util.DrawableUtils;

public class BaseGiftPanelStyle extends GiftPanelStyle {

    public BaseGiftPanelStyle(Context context) {
        super(context);
    }

    @Override
    public int getTitleColor() {
        return LiveRoomManager.getInstance().getAppTheme().getTxtColor1();
    }

    @Override
    public Drawable createIndicatorDrawable(float radius) {
        // Uses the same theme text color as getIndicatorColor, so the indicator drawable and the
        // indicator color stay matched.
        return DrawableUtils.solidRoundRect(LiveRoomManager.getInstance().getAppTheme().getTxtColor3(), radius);
    }

    @Override
    public Drawable createRoundedDrawable(float radius) {
        return DrawableUtils.solidRoundRect(LiveRoomManager.getInstance().getAppTheme().getTxtColor1(), radius);
    }

    @Override
    public Drawable createPanelBackground() {
        // The fill uses alpha 26 of 255 (about 10%) and the 1 dp stroke uses alpha 41 (about 16%),
        // both on the theme button text color, with 20 dp corners.
        GradientDrawable bgDrawable = DrawableUtils.solidRoundRect(
                ColorUtils.setAlphaComponent(LiveRoomManager.getInstance().getAppTheme().getBtTxtColor2(), 26),
                DensityUtils.dip2px(20));
        bgDrawable.setStroke(DensityUtils.dip2px(1),
                ColorUtils.setAlphaComponent(LiveRoomManager.getInstance().getAppTheme().getBtTxtColor2(), 41));
        return bgDrawable;
    }

    @Override
    public int getSendButtonTextColor() {
        return LiveRoomManager.getInstance().getAppTheme().getBtTxtColor1();
    }

    @Override
    public int getHighlightColor() {
        return LiveRoomManager.getInstance().getAppTheme().getBrandColor();
    }

    @Override
    public Drawable createPanelFill() {
        // Only the third and fourth of the eight radius values are 4 dp; all the others are 0.
        float[] radii = {0, 0, DensityUtils.dip2px(4), DensityUtils.dip2px(4), 0, 0, 0, 0};
        return DrawableUtils.solidRoundRectRadii(LiveRoomManager.getInstance().getAppTheme().getBgColor2(), radii);
    }

    @Override
    public int getIndicatorColor() {
        return LiveRoomManager.getInstance().getAppTheme().getTxtColor3();
    }

    @Override
    public Drawable createSolidPanelDrawable() {
        return DrawableUtils.solidRoundRect(LiveRoomManager.getInstance().getAppTheme().getBgColor2(), 0);
    }

    @Override
    public Drawable createTopRoundedDrawable() {
        // Here the first four radius values are 4 dp and the last four are 0, unlike
        // createPanelFill, which sets only two of them.
        float[] radii = {DensityUtils.dip2px(4), DensityUtils.dip2px(4),
                DensityUtils.dip2px(4), DensityUtils.dip2px(4), 0, 0, 0, 0};
        return DrawableUtils.solidRoundRectRadii(LiveRoomManager.getInstance().getAppTheme().getBgColor2(), radii);
    }

    @Override
    public String getStyleKey() {
        // The key is the room manager's getQpId value followed by the fixed suffix "-ppc";
        // LightGiftPanelStyle builds the same key.
        return LiveRoomManager.getInstance().getQpId() + "-ppc";
    }

    @Override
    public Drawable createPanelFillDefault(float radius, int strokeWidth) {
        // Uses the same colors as createPanelFillWithRadius: fill at alpha 26 (about 10%) and
        // stroke at alpha 51 (20%). The only difference is the extra false argument passed to
        // RoundStrokeDrawable.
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
    public int getPriceTextColor() {
        return LiveRoomManager.getInstance().getAppTheme().getTxtColor2();
    }

    @Override
    public Drawable createStrokedDrawable(float radius, int strokeWidth) {
        // Only a corner radius and a brand-colored stroke are set; no fill color is given, so the
        // GradientDrawable's inside is not painted.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, LiveRoomManager.getInstance().getAppTheme().getBrandColor());
        return drawable;
    }

    @Override
    public Drawable createSendButtonSelector(float radius) {
        // Despite the name, this returns one solid shape that uses only the first entry of the
        // theme's button color array, with no state-dependent variants.
        return DrawableUtils.solidRoundRect(LiveRoomManager.getInstance().getAppTheme().getBtColor1()[0], radius);
    }
}
