/*
 * Error mask data: a message, an optional title, a string resource id used as fallback text, and
 * whether a retry action should appear. Each constructor sets a different subset of these and
 * leaves the rest null, 0 or false.
 */
package com.velreren.zt.live.player.masklayer.model;

import com.velreren.zt.live.player.R;

public class ErrorMask implements MaskItem {

    private String text = null;
    private int errorCode = 0;
    private boolean showRetry = false;
    private String title;

    public ErrorMask(String text, boolean showRetry) {
        this.text = text;
        this.showRetry = showRetry;
    }

    public ErrorMask(int errorCode, boolean showRetry) {
        this.errorCode = errorCode;
        this.showRetry = showRetry;
    }

    public ErrorMask(int errorCode, String text, boolean showRetry) {
        this.errorCode = errorCode;
        this.text = text;
        this.showRetry = showRetry;
    }

    /**
     * Unlike the errorCode constructors, this one leaves errorCode at 0, so getErrorCode falls
     * back to the loading_fail string.
     */
    public ErrorMask(String title, String text, boolean showRetry) {
        this.title = title;
        this.text = text;
        this.showRetry = showRetry;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Treats 0 as unset and replaces it in place with the loading_fail string resource id, so the
     * result is always a resource id. ErrorMaskView passes it to setText(int) when the text is
     * empty.
     */
    public int getErrorCode() {
        if (this.errorCode == 0) {
            this.errorCode = R.string.loading_fail;
        }
        return errorCode;
    }

    public boolean isShowRetry() {
        return showRetry;
    }

    @Override
    public int getType() {
        return 260;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
