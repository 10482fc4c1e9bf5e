/*
 * Binds seven child views of one draft list row onto the fields of DraftItemViewHolder by view id
 * and type.
 */
package com.iqiyi.mall.rainbow.ui.publish.draftbox.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.rainbow.R;

public final class DraftItemViewHolder_ViewBinding implements Unbinder {

    @UiThread
    public DraftItemViewHolder_ViewBinding(DraftItemViewHolder target, View source) {
        target.mDelLl = Utils.findRequiredViewAsType(source, R.id.ll_del, "field 'mDelLl'", LinearLayout.class);
        target.mEditLl = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'mEditLl'", LinearLayout.class);
        target.mImageSdv = Utils.findRequiredViewAsType(source, R.id.sdv_image, "field 'mImageSdv'", SimpleDraweeView.class);
        target.mVideoPlayIv = Utils.findRequiredViewAsType(source, R.id.iv_video_play, "field 'mVideoPlayIv'", ImageView.class);
        target.mVideoDeletedTv = Utils.findRequiredViewAsType(source, R.id.tv_video_deleted, "field 'mVideoDeletedTv'", TextView.class);
        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mTimeTv'", TextView.class);
        target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mStatusTv'", TextView.class);
    }

    @Override
    public void unbind() {
        // The constructor keeps no references, so there is nothing to release.
    }

}
