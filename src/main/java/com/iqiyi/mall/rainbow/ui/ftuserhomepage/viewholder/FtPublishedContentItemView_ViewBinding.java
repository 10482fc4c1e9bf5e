/*
 * Looks up the three views that FtPublishedContentItemView declares with @BindView and assigns
 * them from the inflated row. Each one is found by id and cast to the expected type by
 * Utils.findRequiredViewAsType, and the quoted field name is used in its error message. unbind
 * leaves the fields as they are.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.rainbow.R;

public class FtPublishedContentItemView_ViewBinding implements Unbinder {

    @UiThread
    public FtPublishedContentItemView_ViewBinding(FtPublishedContentItemView target, View source) {

        target.mUiImageViewCover = Utils.findRequiredViewAsType(source,
                R.id.iv_cover, "field 'mUiImageViewCover'", UiImageView.class);

        target.mUiImageViewType = Utils.findRequiredViewAsType(source,
                R.id.iv_content_type, "field 'mUiImageViewType'", UiImageView.class);

        target.mLayoutCover = Utils.findRequiredViewAsType(source,
                R.id.rl_cover, "field 'mLayoutCover'", RelativeLayout.class);

    }


    /**
     * Does nothing, so the bound views are not cleared on the target.
     */
    @Override
    public void unbind() {

    }
}
