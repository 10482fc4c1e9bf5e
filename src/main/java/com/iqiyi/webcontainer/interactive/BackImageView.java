package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.widget.ImageView;

/**
 * The title bar's back arrow; it says what it does for accessibility.
 */
public class BackImageView extends ImageView {
    public BackImageView(Context context) {
        super(context);
        setContentDescription("返回");
    }
}
