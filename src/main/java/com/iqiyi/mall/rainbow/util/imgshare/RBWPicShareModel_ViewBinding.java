/*
 * Binds the five view fields of an RBWPicShareModel by looking up their ids in a source view and
 * casting each to the declared type. unbind clears them again and detaches from the model.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

public class RBWPicShareModel_ViewBinding implements Unbinder {

    /**
     * Becomes null after unbind; it also serves as the flag that unbinding has already happened.
     */
    private RBWPicShareModel target;

    @UiThread
    public RBWPicShareModel_ViewBinding(RBWPicShareModel target, View source) {
        this.target = target;
        // findRequiredViewAsType throws, naming the field, when an id is absent or the view has
        // the wrong type, so binding fails fast on a layout without these views.
        target.mSimpleDraweeViewStarPic = Utils.findRequiredViewAsType(source, R.id.sdv_share_avatar,
                "field 'mSimpleDraweeViewStarPic'", ImageView.class);
        target.mSimpleDraweeViewQRCode = Utils.findRequiredViewAsType(source, R.id.tv_share_qrcode,
                "field 'mSimpleDraweeViewQRCode'", ImageView.class);
        target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.tv_share_name, "field 'mTextViewName'",
                TextView.class);
        target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_share_video_title,
                "field 'mTextViewTitle'", TextView.class);
        target.mTextViewDescription = Utils.findRequiredViewAsType(source, R.id.tv_share_video_description,
                "field 'mTextViewDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        RBWPicShareModel target = this.target;
        // A second unbind finds target null and does nothing.
        if (target == null) {
            return;
        }
        // Clearing target before nulling the fields means the body runs at most once, and the
        // model no longer references the views.
        this.target = null;
        target.mSimpleDraweeViewStarPic = null;
        target.mSimpleDraweeViewQRCode = null;
        target.mTextViewName = null;
        target.mTextViewTitle = null;
        target.mTextViewDescription = null;
    }

}
