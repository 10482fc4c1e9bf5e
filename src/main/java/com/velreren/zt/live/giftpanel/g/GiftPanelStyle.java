/*
 * Supplies the gift panel's layout numbers and builds its colors and background drawables from the
 * Context given at construction. Layout values are fixed field defaults read through getters.
 * StarDialog uses getColumnCount for its grid, getItemWidth for its window height and getDimAmount
 * for the dim behind it. Most color and drawable methods return 0 or null when the Context is
 * null. StarAdapter and StarDialog both hold a null-Context instance as a field default until
 * their constructors replace it.
 */
package com.velreren.zt.live.giftpanel.g;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.giftpanel.R;

public class GiftPanelStyle {

    protected Context context;

    private boolean compact = false;
    /**
     * The default is 200dp, converted by DensityUtils.dp2px. StarDialog reads this value as its
     * window height.
     */
    private int itemWidth = DensityUtils.dp2px(200f);
    /**
     * Sets the column count of StarDialog's GridLayoutManager, giving 5 gifts per row.
     */
    private int columnCount = 5;
    // 面板窗口的背景透明度
    private float dimAmount = 0.5f;
    private int panelHeight = DensityUtils.dp2px(208f);
    private int gridSpan = 2;
    private int spacing = 8;
    private boolean closeOnTouchOutside = true;

    /**
     * A null context is accepted. The number getters never touch it, and most color and drawable
     * methods then fall back to 0 or null.
     */
    public GiftPanelStyle(Context context){
        this.context = context;
    }

    public Drawable createSolidPanelDrawable() {
        return context == null ? null :
                createCornerRadiiDrawable(context.getResources().getColor(R.color.color_gift_panel_bg),null);
    }

    /**
     * GradientDrawable reads the radii as x/y pairs for top-left, top-right, bottom-right and
     * bottom-left. With 4dp in the first four slots, only the top two corners are rounded and the
     * bottom edge stays square.
     */
    public Drawable createTopRoundedDrawable() {
        if (context == null) {
            return null;
        }
        float radius = DensityUtils.dp2px(4f);
        float[] radiusArr = new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f};
        return createCornerRadiiDrawable(context.getResources().getColor(R.color.color_gift_panel_bg), radiusArr);
    }

    public String getStyleKey() {
        return "1-1";
    }

    public int getMarginTop() {
        return 0;
    }
    public int getGridSpan() {
        return gridSpan;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isCloseOnTouchOutside() {
        return closeOnTouchOutside;
    }

    public float getDimAmount() {
        return dimAmount;
    }



    public int getSpacing() {
        return spacing;
    }

    public Drawable createPanelFill() {
        return context == null ? null : createSolidDrawable(context.getResources().getColor(R.color.color_gift_panel_bg), 0f);
    }

    public Drawable createPanelBackground() {
        return context == null ? null : createSolidDrawable(context.getResources().getColor(R.color.color_gift_panel_bg), 0f);
    }

    public Drawable createPanelFillDefault(float radius, int color){
        return context == null ? null : createSolidDrawable(context.getResources().getColor(R.color.color_gift_panel_bg), 0f);
    }
    public Drawable createPanelFillWithRadius(float radius, int color){
        return context == null ? null : createSolidDrawable(context.getResources().getColor(R.color.color_gift_panel_bg), 0f);
    }

    /**
     * Only a stroke is set, in color_16e073, so the shape is an outline with no fill. StarAdapter
     * uses it with a 4dp radius and a 1dp width for the selected-item border.
     */
    public Drawable createStrokedDrawable(float radius, int width) {
        if (context == null) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(width, context.getResources().getColor(R.color.color_16e073));
        return drawable;
    }

    public Drawable createIndicatorDrawable(float radius) {
        return context == null ? null :
                createSolidDrawable(context.getResources().getColor(R.color.color_gift_panel_indicator_bg), radius);
    }

    public Drawable createRoundedDrawable(float radius) {
        return context == null ? null :
                createSolidDrawable(context.getResources().getColor(R.color.color_gift_panel_white_black), radius);
    }

    public int getTitleColor() {
        return context == null ? 0 : context.getResources().getColor(R.color.color_gift_panel_white_black);
    }

    public int getIndicatorColor() {
        return context == null ? 0 : context.getResources().getColor(R.color.color_gift_panel_indicator_bg);
    }

    public int getPriceTextColor() {
        return context == null ? 0 : context.getResources().getColor(R.color.color_gift_panel_gift_price);
    }

    public Drawable createSendButtonSelector(float radius) {
        return context == null ? null :
                context.getResources().getDrawable(R.drawable.gt_zt_selector_gift_send_btn);
    }

    public int getSendButtonTextColor() {
        return context == null ? 0 :
                context.getResources().getColor(R.color.color_gift_panel_send_btn_txt);
    }

    /**
     * Builds a rounded rectangle filled with one color; a radius of 0f gives square corners.
     * Unlike the wrappers above, it needs no Context.
     */
    public GradientDrawable createSolidDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Per-corner version of createSolidDrawable. radiusArray follows GradientDrawable's
     * eight-value layout, two values per corner.
     */
    public GradientDrawable createCornerRadiiDrawable(int color, float[] radiusArray) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radiusArray);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * color is a color resource id, not a color value. From API 23 (M) on, the overload that takes
     * a theme is used, here with a null theme; older versions use the one-argument getColor.
     */
    public int resolveColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(color, null);
        }
        return context.getResources().getColor(color);
    }

    public int getHighlightColor() {
        return context == null ? 0 :
                context.getResources().getColor(R.color.color_16e073);
    }

    public int getPanelHeight() {
        return panelHeight;
    }
}
