/*
 * Gives the gift panel a mostly fixed look built from app resources loaded through context, mixed
 * with a few app-theme colors from LiveRoomManager. Unlike BaseGiftPanelStyle, it extends
 * GiftPanelStyle directly, so any hook it does not override keeps the parent's behavior. Three of
 * its panel drawables (fill, solid and top-rounded) return the same drawable resource.
 */
package com.velreren.zt.live.room.liveroom.gift.panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.graphics.ColorUtils;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.giftpanel.g.GiftPanelStyle;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.widget.RoundStrokeDrawable;
import com.velreren.zt.live.room.util.DrawableUtils;

public class DarkGiftPanelStyle extends GiftPanelStyle {


    public DarkGiftPanelStyle(Context context) {
        super(context);
    }

    @Override
    public int getTitleColor() {
        return context.getResources().getColor(R.color.color_white);
    }

    @Override
    public Drawable createIndicatorDrawable(float radius) {
        // The radius argument is ignored, and the shape comes entirely from the drawable resource.
        return context.getResources().getDrawable(R.drawable.bg_4cffffff_r2);
    }

    @Override
    public int getPriceTextColor() {
        return context.getResources().getColor(R.color.color_999999);
    }

    @Override
    public Drawable createPanelBackground() {
        // The fill is the theme background color, while the 1 dp stroke color is a resource color
        // looked up through resolveColor.
        GradientDrawable bgGradientDrawable = DrawableUtils.solidRoundRect(
                LiveRoomManager.getInstance().getAppTheme().getBgColor2(), DensityUtils.dip2px(20));
        bgGradientDrawable.setStroke(DensityUtils.dip2px(1), resolveColor(R.color.color_gift_panel_quantity));
        return bgGradientDrawable;
    }

    @Override
    public Drawable createPanelFill() {
        return context.getResources().getDrawable(R.drawable.bg_b7000000_r4);
    }

    @Override
    public Drawable createSolidPanelDrawable() {
        return context.getResources().getDrawable(R.drawable.bg_b7000000_r4);
    }

    @Override
    public int getItemWidth() {
        // Multiplying before dividing keeps integer precision. For example, a 1080 px screen gives
        // 1080 * 3 = 3240, and 3240 / 5 = 648 px.
        return ScreenUtils.getScreenWidth(context) * 3 / 5;
    }

    @Override
    public Drawable createTopRoundedDrawable() {
        return context.getResources().getDrawable(R.drawable.bg_b7000000_r4);
    }

    @Override
    public Drawable createPanelFillDefault(float radius, int storkeWidth) {
        // Uses the same fill (alpha 26) and stroke (alpha 51) as createPanelFillWithRadius; only
        // the trailing false argument differs.
        RoundStrokeDrawable default34Drawable = new RoundStrokeDrawable(
                ColorUtils.setAlphaComponent(LiveRoomManager.getInstance().getAppTheme().getBtTxtColor2(), 26),
                ColorUtils.setAlphaComponent(LiveRoomManager.getInstance().getAppTheme().getBtTxtColor2(), 51),
                storkeWidth, radius, false);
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
        // The radius argument is ignored here too, and the corners come from the resource.
        return context.getResources().getDrawable(R.drawable.bg_white_r2);
    }
}
