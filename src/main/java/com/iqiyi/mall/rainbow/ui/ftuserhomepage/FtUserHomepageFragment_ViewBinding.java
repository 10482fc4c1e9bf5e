/*
 * Binds the five header views of FtUserHomepageFragment by resource id and releases them again.
 * The constructor writes each view into the fragment's fields, and unbind sets the same fields
 * back to null.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

/**
 * Fills the fragment's view fields from the given root. unbind clears those fields, so the views
 * are no longer held after unbinding.
 */
public class FtUserHomepageFragment_ViewBinding implements Unbinder {
    private FtUserHomepageFragment target;

    @UiThread
    public FtUserHomepageFragment_ViewBinding(FtUserHomepageFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the given class, so a layout without iv_back fails here rather than later.
        target.mImageViewBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mImageViewBack'", ImageView.class);
        target.mTextViewUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTextViewUserName'", TextView.class);
        target.mTextViewFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'mTextViewFollow'", TextView.class);
        target.mImageViewMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mImageViewMore'", ImageView.class);
        target.mImageViewPublish = Utils.findRequiredViewAsType(source, R.id.iv_publish, "field 'mImageViewPublish'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copying target and clearing it first makes unbind idempotent, so a second call returns
        // at the null check.
        FtUserHomepageFragment target = this.target;
        if (target == null) return;
        this.target = null;

        target.mImageViewBack = null;
        target.mTextViewUserName = null;
        target.mTextViewFollow = null;
        target.mImageViewMore = null;
        target.mImageViewPublish = null;
    }

}
