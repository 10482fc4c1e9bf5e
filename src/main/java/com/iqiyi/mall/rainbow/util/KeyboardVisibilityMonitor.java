/*
 * Tracks the soft keyboard by reading the height of the window's visible display frame on every
 * global layout of the activity's decor view. A drop of more than 200 px counts as shown and a
 * rise of more than 200 px counts as hidden; each event reports the size of the change. attach
 * builds a monitor and sets its listener in one step.
 */
package com.iqiyi.mall.rainbow.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class KeyboardVisibilityMonitor {
    private View decorView;
    private KeyboardListener listener;
    /**
     * The last accepted visible height. 0 means no baseline yet, so the first layout only records
     * it.
     */
    int lastHeight;

    public KeyboardVisibilityMonitor(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int height = rect.height();
            System.out.println("" + height);
            // Example: a baseline of 1800 and a new height of 1000 fires onKeyboardShown(800) and
            // moves the baseline to 1000. A change of 200 px or less fires nothing and leaves the
            // baseline where it was.
            if (lastHeight == 0) {
                lastHeight = height;
            } else if (lastHeight == height) {
                // do nothing
            } else if (lastHeight - height > 200) {
                // The height is tracked even with no listener set, so events begin once attach has
                // set one.
                if (listener != null) {
                    listener.onKeyboardShown(lastHeight - height);
                }
                lastHeight = height;
            } else if (height - lastHeight > 200) {
                if (listener != null) {
                    listener.onKeyboardHidden(height - lastHeight);
                }
                lastHeight = height;
            }
        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int shownHeight);

        void onKeyboardHidden(int shownHeight);
    }

    public static void attach(Activity activity, KeyboardListener listener) {
        new KeyboardVisibilityMonitor(activity).setListener(listener);
    }
}
