package com.iqiyi.video.adview.commonverlay.flexbox.impl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/** A button of an ad's flex layout: its text centred. */
public class AdButtonView extends AdMetaView {
    public AdButtonView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public AdButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
