/*
 * Builds a weak reference to the given view in its constructor.
 */
package com.iqiyi.video.adview.ref;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewRef {
    public ViewRef(View view) {
        new WeakReference<>(view);
    }
}
