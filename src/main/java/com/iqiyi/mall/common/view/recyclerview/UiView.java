/*
 * Abstract base for view helpers tied to a BaseUiFragment, giving them unit conversion, layout
 * setters, text and Fresco image loading, and logging. Lengths may be raw pixels, dp, or design
 * units where 375 units span the screen width. getLength picks the conversion from a unit code,
 * and every margin, padding and size setter passes through it before writing layout params and
 * requesting layout. Log calls are tagged with the concrete subclass name from tag().
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;

public abstract class UiView {
    /**
     * Unit codes for getLength; an unknown code is treated like PX.
     */
    protected final int PX = 0;
    protected final int DP = 1;
    protected final int UI_DP = 2;
    private BaseUiFragment fragment;
    private Context context;
    /**
     * Screen width divided by 375, set once in the constructor; it stays 0 when no fragment is
     * given, so getUiPx then returns 0.
     */
    private float uiDpScale;

    public UiView(BaseUiFragment fragment, ViewGroup parent) {
        this.fragment = fragment;
        if (fragment != null) {
            // The context is captured once for getActivity, while getContext reads the fragment
            // again on each call.
            context = fragment.getContext();
            //以宽度为准
            uiDpScale = (getScreenWidth()) / 375.0f;
        }
    }

    protected int dip2px(float dpValue) {
        return DeviceUtil.dip2px(dpValue);
    }

    public Activity getActivity() {
        // Casts the captured context, so this throws ClassCastException if that context is not an
        // Activity and returns null when the fragment was null.
        return (Activity) context;
    }

    public final Context getContext() {
        if (fragment != null) {
            return fragment.getContext();
        }
        return null;
    }

    public BaseUiFragment getFragment() {
        return fragment;
    }

    /**
     * The converted value is truncated toward zero, e.g. 10.7 in PX gives 10.
     */
    protected int getLength(float value, int type) {
        switch (type) {
            case PX:
                break;
            case DP:
                value = dip2px(value);
                break;
            case UI_DP:
                value = getUiPx(value);
                break;
        }
        return (int) value;
    }

    protected int getScreenHeight() {
        return Utils.getScreenHeight(getContext());
    }

    protected int getScreenWidth() {
        return Utils.getScreenWidth(getContext());
    }

    //ui设计尺寸转px
    protected int getUiPx(float value) {
        // On a 1080-wide screen the scale is 2.88, so 10 design units give 28.8, truncated to 28.
        return (int) (value * uiDpScale);
    }

    //String判空
    protected boolean isValid(String str) {
        // Null, empty and whitespace-only strings are all invalid.
        if (str != null && str.trim().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    protected void loadingImage(SimpleDraweeView draweeView, int errorId, String url) {
        loadingImage(draweeView, errorId, url, ScalingUtils.ScaleType.CENTER_CROP);
    }

    protected void loadingImage(SimpleDraweeView draweeView, int errorId, String url, ScalingUtils.ScaleType scaleType) {
        if (getContext() != null && draweeView != null) {
            // A new hierarchy is built on each call. errorId serves as both the placeholder and
            // the failure image, one scale type applies to both placeholder and image, and the
            // view's current rounding params are copied over so rounded corners survive the
            // replacement.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                    .setFadeDuration(100)
                    .setPlaceholderImage(errorId)
                    .setFailureImage(errorId)
                    .setPlaceholderImageScaleType(scaleType)
                    .setActualImageScaleType(scaleType)
                    .setRoundingParams(draweeView.getHierarchy().getRoundingParams())
                    .build();
            draweeView.setHierarchy(hierarchy);
            draweeView.setImageURI(url);
        }
    }

    protected void loadingImage(SimpleDraweeView draweeView, String url) {
        // Uses the color resource R.color.f5 as both placeholder and failure image.
        loadingImage(draweeView, R.color.f5, url);
    }

    protected void loadingSDImage(SimpleDraweeView draweeView, String url) {
        if (getContext() != null && draweeView != null) {
            // url是一个文件sd卡的File对象转换的string
            draweeView.setImageURI(Uri.parse("file://" + url));
        }
    }

    protected void logDebug(String log) {
        LogUtils.d(tag(), log);
    }

    protected void logError(String log) {
        LogUtils.e(tag(), log);
    }

    protected void logInfo(String log) {
        LogUtils.i(tag(), log);
    }

    protected void setBottomMargin(View view, int bottomMargin) {
        setBottomMargin(view, bottomMargin, PX);
    }

    protected void setBottomMargin(View view, float value, int type) {
        // Only views whose layout params are MarginLayoutParams are changed; others are left as
        // they are. The params are edited in place, so requestLayout is needed for the new margin
        // to be measured.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = getLength(value, type);
            view.requestLayout();
        }
    }

    protected void setHeight(View view, int height) {
        setHeight(view, height, PX);
    }

    protected void setHeight(View view, float height, int type) {
        if (view != null) {
            // Requires the view to have layout params already, since lp is written without a null
            // check.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = getLength(height, type);
            view.requestLayout();
        }
    }

    protected void setLeftMargin(View view, int leftMargin) {
        setLeftMargin(view, leftMargin, PX);
    }

    protected void setLeftMargin(View view, float value, int type) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = getLength(value, type);
            view.requestLayout();
        }
    }

    protected void setMargins(View view, int margin) {
        setMargins(view, margin, PX);
    }

    protected void setMargins(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        setMargins(view, leftMargin, topMargin, rightMargin, bottomMargin, PX);
    }

    protected void setMargins(View view, float value, int type) {
        // Applies the same converted value to all four sides.
        setMargins(view, value, value, value, value, type);
    }

    protected void setMargins(View view, float left, float top, float right, float bottom, int type) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(getLength(left, type),
                    getLength(top, type), getLength(right, type), getLength(bottom, type));
            view.requestLayout();
        }
    }

    protected void setPadding(View view, int padding) {
        setPadding(view, padding, PX);
    }

    protected void setPadding(View view, float value, int type) {
        // The length is converted before the null check, so the conversion runs even when view is
        // null and the result is then dropped.
        int padding = getLength(value, type);
        if (view != null) {
            view.setPadding(padding, padding, padding, padding);
            view.requestLayout();
        }
    }

    protected void setPadding(View view, float left, float top, float right, float bottom) {
        setPadding(view, left, top, right, bottom, PX);
    }

    protected void setPadding(View view, float left, float top, float right, float bottom, int type) {
        if (view != null) {
            view.setPadding(getLength(left, type), getLength(top, type), getLength(right, type),
                    getLength(bottom, type));
            view.requestLayout();
        }
    }

    protected void setRightMargin(View view, int rightMargin) {
        setRightMargin(view, rightMargin, PX);
    }

    protected void setRightMargin(View view, float value, int type) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = getLength(value, type);
            view.requestLayout();
        }
    }

    protected void setText(TextView textView, String value) {
        if (textView != null) {
            if (isValid(value)) {
                textView.setText(value);
            } else {
                // Null or blank values clear the text, so a reused view does not keep earlier
                // text.
                textView.setText("");
            }
        }
    }

    protected void setTopMargin(View view, int topMargin) {
        setTopMargin(view, topMargin, PX);
    }

    protected void setTopMargin(View view, float value, int type) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = getLength(value, type);
            view.requestLayout();
        }
    }

    protected void setWidth(View view, int width) {
        setWidth(view, width, PX);
    }

    protected void setWidth(View view, float width, int type) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = getLength(width, type);
            view.requestLayout();
        }
    }

    protected String tag() {
        // getClass returns the runtime subclass, so each subclass logs under its own fully
        // qualified name.
        return this.getClass().getName();
    }
}
