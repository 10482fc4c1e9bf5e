/*
 * A Fresco drawee view used as an ad image, with constructors for creation in code and from XML.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** An image of an ad's flex layout. */
public class AdImageView extends SimpleDraweeView {
    public AdImageView(Context context) {
        super(context);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
