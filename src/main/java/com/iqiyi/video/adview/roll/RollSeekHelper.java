/*
 * Shows where a swipe over a roll ad seeks to. show and dismiss toggle the gesture view, and
 * updateProgress writes the seek position against the duration set earlier. A null gesture view
 * makes every call do nothing.
 */
package com.iqiyi.video.adview.roll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.BaseUtils;

/** The overlay that shows where a swipe over a roll ad seeks to, as "time / duration". */
class RollSeekHelper {
    private final View gestureView;
    private int duration;

    RollSeekHelper(View gestureView) {
        this.gestureView = gestureView;
    }

    boolean isShowing() {
        return gestureView != null && gestureView.getVisibility() == View.VISIBLE;
    }

    /**
     * The duration stays 0 until set, so earlier updates show a zero duration.
     */
    void setDuration(int duration) {
        this.duration = duration;
    }

    void show() {
        if (gestureView != null) {
            gestureView.setVisibility(View.VISIBLE);
        }
    }

    void updateProgress(int progress) {
        // The label is the first child when the view is a group with children, otherwise the view
        // itself. If it is not a TextView, or the view is null, nothing is written.
        View label = gestureView instanceof ViewGroup && ((ViewGroup) gestureView).getChildCount() > 0
                ? ((ViewGroup) gestureView).getChildAt(0) : gestureView;
        if (label instanceof TextView) {
            ((TextView) label).setText(BaseUtils.formatTime(progress) + " / " + BaseUtils.formatTime(duration));
        }
    }

    void dismiss() {
        if (gestureView != null) {
            gestureView.setVisibility(View.GONE);
        }
    }
}
