/*
 * Drives a pull-to-refresh header whose tip text and image follow the pull distance down while the
 * loading view fades out. onPrepare resets the stage flags at the start of each pull.
 * onUIPositionChanged reads the indicator's position on every move and picks one of three bands:
 * below minHeight, between minHeight and maxHeight, or at maxHeight and beyond. The listener gets
 * onStartStage, onMiddleStage and onCompleteStage once each per pull, guarded by the flags, and
 * onEndChanged on every position change.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.DisplayUtils;

import org.velreren.basecore.widget.IViewImageView;
import org.velreren.basecore.widget.ptr.header.callback.HeaderListener;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;

public class HeaderApplets extends HeaderView {

    protected HeaderAppletsListener listener;
    private TextView tipText;
    private IViewImageView appletImage;
    private String midText;
    private String endText;
    /**
     * One-shot guards for the stage callbacks, cleared in onPrepare; hasNotifiedComplete is also
     * cleared while the finger stays down past maxHeight, so onCompleteStage can fire again on the
     * next release.
     */
    private boolean hasNotifiedStart = false;
    private boolean hasNotifiedMiddle = false;
    private boolean hasNotifiedComplete = false;
    /**
     * Band limits in pixels, from 57dp and 90dp; at density 2 these are 114 and 180. maxHeight is
     * always larger, so the divisions in the middle band never divide by zero.
     */
    private int minHeight;
    private int maxHeight;

    public HeaderApplets(Context context, AttributeSet attr) {
        super(context, attr);
        minHeight = DisplayUtils.dipToPx(context, 57F);
        maxHeight = DisplayUtils.dipToPx(context, 90F);

    }

    public HeaderApplets(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        minHeight = DisplayUtils.dipToPx(context, 57F);
        maxHeight = DisplayUtils.dipToPx(context, 90F);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        appletImage = new IViewImageView(context);
        appletImage.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(appletImage, params);

        tipText = new TextView(context);
        tipText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        tipText.setTextColor(0xff999999);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tipText.setPadding(0, 0, 0, DisplayUtils.dipToPx(context, 10F));
        tipText.setVisibility(View.INVISIBLE);
        addView(tipText, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Added last, the image and tip would draw over the loading view; raising it keeps it on
        // top.
        loadingView.bringToFront();
    }

    @Override
    public void onShow() {
        super.onShow();
        loadingView.setVisibility(View.VISIBLE);
        // Centers the loading view in the refresh offset; with an offset of 200 and a height of 60
        // this gives (200 - 60) / 2 = 70, plus the top offset.
        loadingView.setTranslationY((indicator.getOffsetToRefresh() - loadingView.getHeight()) / 2.0f + getTopOffset());
        loadingView.reset();
        loadingView.setAlpha(1f);

    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        loadingView.setTranslationY(0);
        loadingView.setAlpha(1f);
        loadingView.reset();
        appletImage.setAlpha(0.3f);
        hasNotifiedStart = false;
        hasNotifiedMiddle = false;
        hasNotifiedComplete = false;
        // Lifts the pull cap so the header can be dragged past maxHeight into the end band.
        indicator.setMaxPullOffset(Integer.MAX_VALUE);
    }

    @Override
    public void onUIRefreshBegin(PtrAbstractLayout frame, PtrIndicator ptrIndicator) {
        super.onUIRefreshBegin(frame, ptrIndicator);
        indicator.setMaxPullOffset(Integer.MAX_VALUE);
    }

    @Override
    public void onUIPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        int currentPos = indicator.getCurrentPosY();
        // First band: as the pull goes from 0 to minHeight, the loading view fades from 1 to 0.6
        // and the image brightens from 0.3 to 0.6; at minHeight 114 and position 57, the loading
        // view is 0.8 and the image 0.45.
        if (currentPos < minHeight) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.reset();
            loadingView.setVisibleHeight(currentPos);
            loadingView.setAlpha(1 - (float) (0.4 * (double) currentPos) / minHeight);
            tipText.setAlpha(1.0f);
            tipText.setText("");
            tipText.setVisibility(View.VISIBLE);
            appletImage.setVisibility(View.VISIBLE);
            appletImage.setAlpha(0.3f + (float) (0.3 * (double) currentPos) / minHeight);
            // Puts the bottom edge of each view at the pull position, so both slide down with the
            // finger.
            tipText.setTranslationY(currentPos - tipText.getHeight() + getTopOffset());
            appletImage.setTranslationY(currentPos - appletImage.getHeight() + getTopOffset());
            notifyListener(false);
        }else if (currentPos < maxHeight) {
            appletImage.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(midText);
            //在悬浮块出现的时候回调，默认尚处于拖动过程中
            notifyStartStage();
            tipText.setTranslationY(currentPos - tipText.getHeight() + getTopOffset());
            appletImage.setTranslationY(currentPos - appletImage.getHeight() + getTopOffset());
            if (isUnderTouch) {
                loadingView.setAlpha((float) (0.6 * (double) (maxHeight - currentPos)) / (maxHeight - minHeight));
            }else {
                loadingView.setAlpha(0.6f);
            }
            notifyListener(false);
            appletImage.setAlpha(0.6f + (float) (0.4 * (float) (currentPos - minHeight)) / (maxHeight - minHeight));
        }else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(endText);
            notifyMiddleStage();
            tipText.setAlpha(1f);
            if (isUnderTouch) {
                loadingView.setAlpha(0f);
                hasNotifiedComplete = false;
            }else {
                notifyCompleteStage();
                loadingView.setAlpha(0.6f);
            }
            appletImage.setAlpha(1f);
            appletImage.setVisibility(View.VISIBLE);
            tipText.setTranslationY(currentPos - tipText.getHeight() + getTopOffset());
            translateView(appletImage, currentPos - appletImage.getHeight() + getTopOffset());
            notifyListener(true);
        }

        // Once the pull is taller than the loading view, this keeps the view centered in the
        // exposed area; at position 180 and height 60, that is 60 plus the top offset.
        if (currentPos > loadingView.getHeight()) {
            loadingView.setTranslationY((currentPos - loadingView.getHeight()) / 2.0f + getTopOffset());
        }else {
            loadingView.setTranslationY(0);
        }
        invalidate();
    }

    /**
     * Each stage notifier does nothing without a listener or after it has fired once in the
     * current pull.
     */
    public void notifyCompleteStage() {
        if (null != listener && !hasNotifiedComplete) {
            listener.onCompleteStage();
            hasNotifiedComplete = true;
        }
    }

    public void notifyStartStage() {
        if (null != listener && !hasNotifiedStart) {
            listener.onStartStage();
            hasNotifiedStart = true;
        }
    }

    public void notifyMiddleStage() {
        if (null != listener && !hasNotifiedMiddle) {
            listener.onMiddleStage();
            hasNotifiedMiddle = true;
        }
    }

    /**
     * Not guarded by a flag, so it runs on every position change.
     */
    public void notifyListener(boolean isEnd) {
        if (null != listener) {
            listener.onEndChanged(isEnd);
        }
    }

    private void translateView(View view, float y) {
        if (view != null) {
            view.setTranslationY(y);
        }
    }

    public interface HeaderAppletsListener extends HeaderListener {

        /**
         * PTR刷新，header的全部content展示
         */
        void onStartStage();

        /**
         * PTR刷新时，header持续拉伸
         */
        void onMiddleStage();

    }


}
