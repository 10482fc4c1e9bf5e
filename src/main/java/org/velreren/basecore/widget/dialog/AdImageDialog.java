/*
 * Wraps a plain Dialog that shows one image from a URL, with a close button and a swipe gesture.
 * The Builder only gathers the activity, the image URL and the listeners. build() constructs the
 * dialog and wires its click and touch handlers at once, so the listeners are fixed at build time.
 * showDialog() shows the window and then reports onShow.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.widget.R;

/**
 * A dialog that shows an ad's large image: a tap on the image or on the close button goes to the
 * click listener; swiping the image away tells the state listener it slid.
 */
public class AdImageDialog {
    /** Told which view of the dialog was tapped (R.id.image or R.id.close). */
    public interface OnViewClickListener {
        void onViewClick(View v, AdImageDialog dialog);
    }

    /** Told when the dialog shows and when its image is swiped away. */
    public static class StateListener {
        public void onShow(AdImageDialog dialog) {
        }

        public void onSlide(AdImageDialog dialog) {
        }
    }

    private final Dialog dialog;
    private final StateListener stateListener;

    private AdImageDialog(final Builder builder) {
        dialog = new Dialog(builder.activity);
        dialog.setContentView(R.layout.ad_image_dialog);
        // A no-op StateListener is used when none is given, so onShow and onSlide are called
        // without null checks.
        stateListener = builder.stateListener != null ? builder.stateListener : new StateListener();
        final QiyiDraweeView image = dialog.findViewById(R.id.image);
        image.setImageURI(builder.imageUrl);
        // The image and the close button share this handler, and the listener tells them apart by
        // v.getId(). With a listener set, the dialog stays open until the listener or
        // dismissDialog() closes it.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.clickListener != null) {
                    builder.clickListener.onViewClick(v, AdImageDialog.this);
                } else {
                    dismissDialog();
                }
            }
        };
        image.setOnClickListener(click);
        dialog.findViewById(R.id.close).setOnClickListener(click);
        image.setOnTouchListener(new View.OnTouchListener() {
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release counts as a swipe when its vertical distance from the press is more
                // than a quarter of the image height. For an 800 px image the limit is 200 px, so
                // a press at 100 released at 350 is a slide. Returning true then keeps the release
                // from the view's own handling, so that touch does not also fire the click. The
                // slide itself does not dismiss the dialog.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getY() - downY) > v.getHeight() / 4f) {
                    stateListener.onSlide(AdImageDialog.this);
                    return true;
                }
                return false;
            }
        });
        dialog.setOnDismissListener(builder.dismissListener);
    }

    public void showDialog() {
        dialog.show();
        stateListener.onShow(this);
    }

    public void dismissDialog() {
        // The guard makes a repeated call, or a call on a dialog that was never shown, do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private final Activity activity;
        private String imageUrl;
        private OnViewClickListener clickListener;
        private StateListener stateListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setImageUrl(String url) {
            imageUrl = url;
            return this;
        }

        public Builder setOnViewClickListener(OnViewClickListener listener) {
            clickListener = listener;
            return this;
        }

        public Builder setStateListener(StateListener listener) {
            stateListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public AdImageDialog build() {
            return new AdImageDialog(this);
        }
    }
}
