/*
 * Text view that ends overflowing text with an ellipsis when it is built with attributes, as
 * layout inflation does; the Context-only constructor keeps the default ellipsize.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AdMetaView extends AppCompatTextView {
    public AdMetaView(Context context) {
        super(context);
    }

    /**
     * Called from the constructors, so a subclass override runs before that subclass's fields are
     * initialised.
     */
    protected void applyEllipsize() {
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public AdMetaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyEllipsize();
    }

    public AdMetaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyEllipsize();
    }
}
