package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The long-press layer over an ad: while drawing is on, a press starts the press animation
 * (told to its listener) and a lift before the long press cancels it; with "no jump after
 * cancel" a cancelled press is not taken as a click.
 */
public class DrawTouchRelativeLayout extends RelativeLayout {
    /** Told when the press animation starts and when a lift cancels it. */
    public interface OnLottieAnimationListener {
        void onAnimationStart();

        void onAnimationCancel();
    }

    private boolean drawTouch;
    private boolean noJumpAfterCancelAni;
    private OnLottieAnimationListener lottieListener;
    private boolean pressing;
    private boolean longPressed;

    public DrawTouchRelativeLayout(Context context) {
        super(context);
    }

    public DrawTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawTouch(boolean drawTouch) {
        this.drawTouch = drawTouch;
    }

    public void setNoJumpAfterCancelAni(boolean noJump) {
        noJumpAfterCancelAni = noJump;
    }

    public void setOnLottieAnimation(OnLottieAnimationListener listener) {
        lottieListener = listener;
    }

    @Override
    public boolean performLongClick() {
        longPressed = true;
        pressing = false;
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                pressing = drawTouch || isLongClickable();
                if (pressing && lottieListener != null) {
                    lottieListener.onAnimationStart();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressing && !longPressed) {
                    pressing = false;
                    if (lottieListener != null) {
                        lottieListener.onAnimationCancel();
                    }
                    if (noJumpAfterCancelAni) {
                        super.onTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                                MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), 0));
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
