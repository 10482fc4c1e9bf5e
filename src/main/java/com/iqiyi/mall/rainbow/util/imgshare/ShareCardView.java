/*
 * Base for share cards drawn off screen. The constructor inflates the subclass layout into a
 * transparent frame. bindTarget fills it and signals through RenderListener, after which
 * createBitmap draws the result.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.iqiyi.mall.rainbow.beans.Target;

public abstract class ShareCardView extends FrameLayout {
    protected View rootView;

    public ShareCardView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        // getLayoutRes is called from this constructor, before subclass fields are initialized, so
        // it must return a constant.
        rootView = View.inflate(getContext(), getLayoutRes(), this);
    }


    protected abstract Bitmap createBitmap();


    @LayoutRes
    protected abstract int getLayoutRes();

    protected abstract void bindTarget(Target target, RenderListener listener);

    interface RenderListener {
        void onRendered();
    }
}
