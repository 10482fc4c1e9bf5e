/*
 * Assigns the five views that FtPublishingContentItemView declares with @BindView: cover, status
 * text, retry button, close button and progress bar. Each one is found in the inflated row by its
 * id and cast to the declared type by Utils.findRequiredViewAsType. The quoted field name appears
 * in the error raised when a view is missing or of the wrong type. unbind does nothing, so the
 * fields keep their references after it is called.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.rainbow.R;

public class FtPublishingContentItemView_ViewBinding implements Unbinder {

    @UiThread
    public FtPublishingContentItemView_ViewBinding(FtPublishingContentItemView target, View source) {

        target.iv_cover = Utils.findRequiredViewAsType(source,
                R.id.iv_cover, "field 'iv_cover'", UiImageView.class);

        target.tv_publish_state = Utils.findRequiredViewAsType(source,
                R.id.tv_publish_state, "field 'tv_publish_state'", TextView.class);

        target.iv_publish_again = Utils.findRequiredViewAsType(source,
                R.id.iv_publish_again, "field 'iv_publish_again'", ImageView.class);

        target.iv_publish_failed_close = Utils.findRequiredViewAsType(source,
                R.id.iv_publish_failed_close, "field 'iv_publish_failed_close'", ImageView.class);

        target.pb_publish = Utils.findRequiredViewAsType(source,
                R.id.pb_publish, "field 'pb_publish'", ProgressBar.class);

    }

    /**
     * Has an empty body, so the views assigned in the constructor are not cleared on the target.
     */
    @Override
    public void unbind() {

    }
}
