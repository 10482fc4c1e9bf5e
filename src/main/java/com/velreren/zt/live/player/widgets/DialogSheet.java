/*
 * Wraps one styled Dialog: callers create it, set the edge, type, width, extent and content, and
 * then call show(), which turns those settings into the window's gravity and size just before
 * showing. A static field records the sheet shown last so dismissShowing() can close it from
 * anywhere. Every dismiss listener is wrapped so that the record is cleared before the caller's
 * listener runs. Settings changed after show() apply only on the next show().
 */
package com.velreren.zt.live.player.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velreren.zt.live.player.R;

/**
 * A sheet over the player that slides in from one edge and holds one content view.
 */
public class DialogSheet {

    /**
     * BOTTOM_TO_TOP anchors the window at the bottom; RIGHT_TO_LEFT anchors it at the end edge.
     */
    public enum DirectType {
        BOTTOM_TO_TOP, RIGHT_TO_LEFT
    }

    /**
     * FULL_HEIGHT makes the height match the parent, and FULL_WIDTH makes a side sheet match the
     * parent's width; bottom sheets match the width whatever the type.
     */
    public enum Type {
        WRAP_CONTENT, FULL_HEIGHT, FULL_WIDTH
    }

    /** The sheet shown last, until it is dismissed. */
    private static DialogSheet showing;

    private final Dialog dialog;
    private DirectType directType = DirectType.BOTTOM_TO_TOP;
    private Type type = Type.WRAP_CONTENT;
    /** A width set by setWidth (-1 match parent), or 0 for the one the edge and type give. */
    private int width;
    /** How far the sheet reaches from its edge, as a share of the window (-1 all of it), or 0 for its content's. */
    private float extent;

    private DialogSheet(Context context) {
        dialog = new Dialog(context, R.style.ZTDialogSheet_Style);
        dialog.setCanceledOnTouchOutside(true);
        // The wrapper is installed even with no caller listener, so the shared record is cleared
        // even if setDismissListener is never called.
        dialog.setOnDismissListener(dismissListener(null));
    }

    public static DialogSheet create(Context context) {
        return new DialogSheet(context);
    }

    public void setDirectType(DirectType directType) {
        this.directType = directType;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setExtent(float extent) {
        this.extent = extent;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(dismissListener(listener));
    }

    private DialogInterface.OnDismissListener dismissListener(final DialogInterface.OnDismissListener listener) {
        return new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clears the record only while it still points at this sheet and its dialog is
                // down, so a newer sheet that replaced it stays recorded.
                if (showing == DialogSheet.this && !dialog.isShowing()) {
                    showing = null;
                }
                if (listener != null) {
                    listener.onDismiss(d);
                }
            }
        };
    }

    public void setContent(View content) {
        dialog.setContentView(content);
    }

    public void show() {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            boolean side = directType == DirectType.RIGHT_TO_LEFT;
            lp.gravity = side ? Gravity.END : Gravity.BOTTOM;
            // A nonzero width always wins; otherwise a side sheet wraps its content unless
            // FULL_WIDTH, and a bottom sheet matches the parent.
            lp.width = width != 0 ? width : side && type != Type.FULL_WIDTH ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = type == Type.FULL_HEIGHT ? ViewGroup.LayoutParams.MATCH_PARENT
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            // Extent overrides the size along the sheet's reach, even a width from setWidth: a
            // side sheet with extent 0.4 on a 1080 px wide display gets round(432.0) = 432 px, and
            // a negative extent gives MATCH_PARENT.
            if (extent != 0) {
                int full = side ? window.getContext().getResources().getDisplayMetrics().widthPixels
                        : window.getContext().getResources().getDisplayMetrics().heightPixels;
                int size = extent < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(full * extent);
                if (side) {
                    lp.width = size;
                } else {
                    lp.height = size;
                }
            }
            // The edited attributes only take effect once they are set back on the window.
            window.setAttributes(lp);
        }
        dialog.show();
        showing = this;
    }

    /** Dismisses the sheet shown last, if it is still up. */
    public static void dismissShowing() {
        // The dialog is dismissed only if it is still up, but the record is cleared either way.
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
        showing = null;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
