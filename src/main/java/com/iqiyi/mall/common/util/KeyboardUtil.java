/*
 * Shows and hides the soft keyboard through InputMethodManager, and detects keyboard visibility by
 * watching global layout passes of a view's window. setEventListener registers one layout listener
 * per view in a static weak map so that removeEventListener can find and detach it. Registering
 * again for the same view first removes the earlier listener. The listener reports only changes of
 * state, not every layout pass.
 */
package com.iqiyi.mall.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtil {

    public interface KeyboardVisibilityEventListener {
        void onVisibilityChanged(boolean isOpen);
    }

    // Values are weak too: a listener holding its screen (and so the key view) would keep the key.
    private static final WeakHashMap<View, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>> layoutListeners = new WeakHashMap<>();

    public static void showKeyboard(View view) {
        if (view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Calls the listener when the keyboard opens or closes over the view's window. */
    public static void setEventListener(final View view, final KeyboardVisibilityEventListener listener) {
        if (view == null || listener == null) return;
        // Detaches any listener left by an earlier call for this view, so at most one listener per
        // view is tracked in the map.
        removeEventListener(view);
        // The layout listener reaches the view only through this weak reference and does nothing
        // once the view has been collected.
        final WeakReference<View> viewRef = new WeakReference<>(view);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts as false, so nothing is reported until the keyboard is first seen open.
            private boolean wasOpen;

            @Override
            public void onGlobalLayout() {
                View v = viewRef.get();
                if (v == null) return;
                View root = v.getRootView();
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getHeight();
                // Open means the part below the visible frame is more than 15% of the root height:
                // with a 2000 px root and a visible bottom of 1200, 800 > 300 counts as open,
                // while a 100 px bottom bar stays closed. A root of height 0, not yet laid out,
                // counts as closed.
                boolean isOpen = screenHeight > 0 && screenHeight - r.bottom > screenHeight * 0.15;
                if (isOpen != wasOpen) {
                    wasOpen = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        };
        layoutListeners.put(view, new WeakReference<>(layoutListener));
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static void removeEventListener(View view) {
        if (view == null) return;
        WeakReference<ViewTreeObserver.OnGlobalLayoutListener> l = layoutListeners.remove(view);
        // If the weak reference has already been cleared, there is no listener left to remove from
        // the observer.
        if (l != null && l.get() != null) view.getViewTreeObserver().removeOnGlobalLayoutListener(l.get());
    }
}
