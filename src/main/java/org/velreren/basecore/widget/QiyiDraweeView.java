/*
 * A SimpleDraweeView subclass that adds no behaviour: each of its constructors passes its
 * arguments straight to the matching parent constructor, so it loads and shows images as Fresco's
 * view does.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** The SDKs' image view: a Fresco drawee view. */
public class QiyiDraweeView extends SimpleDraweeView {
    public QiyiDraweeView(Context context) {
        super(context);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
