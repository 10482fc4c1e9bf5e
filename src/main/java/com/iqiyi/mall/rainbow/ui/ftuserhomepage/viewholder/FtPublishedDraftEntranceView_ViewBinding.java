/*
 * Assigns the four views that FtPublishedDraftEntranceView declares with @BindView: cover image,
 * cover container, draft-count text and the shadow layout. Each one is found in the inflated row
 * by id and cast through Utils.findRequiredViewAsType, and the quoted field name is used for its
 * error message. unbind does nothing, so the assigned fields stay set after it is called.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.rainbow.R;

public class FtPublishedDraftEntranceView_ViewBinding implements Unbinder {

    @UiThread
    public FtPublishedDraftEntranceView_ViewBinding(FtPublishedDraftEntranceView target, View source) {

        target.mUiImageViewCover = Utils.findRequiredViewAsType(source,
                R.id.iv_cover, "field 'mUiImageViewCover'", UiImageView.class);

        target.mLayoutCover = Utils.findRequiredViewAsType(source,
                R.id.rl_cover, "field 'mLayoutCover'", RelativeLayout.class);

        target.mDraftCountTv = Utils.findRequiredViewAsType(source,
                R.id.tv_draft_count, "field 'mDraftCountTv'", TextView.class);

        target.mShallowLl = Utils.findRequiredViewAsType(source,
                R.id.ll_shadow, "field 'mShallowLl'", LinearLayout.class);

    }


    @Override
    public void unbind() {

    }
}
