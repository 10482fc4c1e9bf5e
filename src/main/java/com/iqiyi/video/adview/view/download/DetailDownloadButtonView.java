package com.iqiyi.video.adview.view.download;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.velreren.baselib.utils.ui.DimenUtils;

/**
 * The download button of an ad's detail banner: a download button whose colours, text size and
 * size are set in dp from code, its fill colour and its own text before a download starts.
 */
public class DetailDownloadButtonView extends DownloadButtonView {
    public DetailDownloadButtonView(Context context) {
        super(context);
    }

    public DetailDownloadButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A download button is always filled once the download has ended (downloaded, installed). */
    public void setHasFillForEnd(boolean fill) {
    }

    /** The text colour before a download starts. */
    public void setStartTextColor(int color) {
        setTextColor(color);
    }

    /** The text colour once the download has ended. */
    public void setEndTextColor(int color) {
        setTextCoverColor(color);
    }

    /** The fill takes the gradient's first colour. */
    public void setGradientColors(int[] colors, int angle) {
        if (colors != null && colors.length > 0) {
            setBackgroundCoverColor(colors[0]);
        }
    }

    /** The text shown before a download starts. */
    public void setInitTextContent(String text) {
        setCurrentText(text);
    }

    public void setTextSizeDP(int sizeDp) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }

    public void setSizeDp(float widthDp, float heightDp) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = DimenUtils.dipToPx(getContext(), widthDp);
            params.height = DimenUtils.dipToPx(getContext(), heightDp);
            setLayoutParams(params);
        }
    }
}
