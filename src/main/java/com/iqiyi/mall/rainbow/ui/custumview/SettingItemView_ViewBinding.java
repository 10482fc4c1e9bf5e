/*
 * Runs once, in the constructor, against the given source view: each id is found and cast to the
 * field's view class. The quoted string names the field in the error that is raised when a
 * required view is missing or is of another class.
 */
package com.iqiyi.mall.rainbow.ui.custumview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

/**
 * Binds the row's title, text, highlight, arrow, star and subtitle views (ButterKnife binding of
 * the Kotlin SettingItemView).
 */
public class SettingItemView_ViewBinding implements Unbinder {
    @UiThread
    public SettingItemView_ViewBinding(SettingItemView target, View source) {
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        target.mTextTv = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'mTextTv'", TextView.class);
        target.mHighlightTextTv = Utils.findRequiredViewAsType(source, R.id.tv_highlight_text, "field 'mHighlightTextTv'", TextView.class);
        target.mArrowRightiv = Utils.findRequiredViewAsType(source, R.id.iv_arrow_right, "field 'mArrowRightiv'", ImageView.class);
        target.mStarAfterTitle = Utils.findRequiredViewAsType(source, R.id.star_after_title, "field 'mStarAfterTitle'", TextView.class);
        target.mSubtitleTv = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mSubtitleTv'", TextView.class);
    }

    /**
     * Nothing is released here, so the six fields keep their views after unbind.
     */
    @Override
    public void unbind() {
    }
}
