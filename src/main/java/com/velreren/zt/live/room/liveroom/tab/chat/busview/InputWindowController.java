/*
 * Shows the chat input bar in a transparent, bottom-aligned Dialog whose content is a RootLayout
 * wrapping an inflated layout; the top container view inside it edits and sends text through this
 * controller's MessageSender. show() attaches a layout listener, records the orientation, shows
 * the dialog and subscribes to send success and failure notifications. dismiss() undoes those
 * steps and broadcasts the current text. It is reached from either notification, the back key, an
 * outside or background tap, the dialog's own dismissal, an orientation change or the keyboard
 * hiding. Keyboard visibility is judged from the visible display frame 300 ms after layout stops
 * changing.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.notification.NotificationCenter;

import io.reactivex.Observable;

import java.util.Map;

public class InputWindowController implements NotificationCenter.NotificationObserver {

    public static interface MessageSender {
        Observable sendMessage(String msg, InputWindowController controller);
    }

    /**
     * STATE_INPUT is set by show() and by focus requests; dismiss() returns to STATE_NONE, which
     * makes isDialogShowing() false even while the Dialog is still closing.
     */
    protected static final int STATE_NONE = 0;
    protected static final int STATE_INPUT = 1;

    protected Activity activity;
    protected Dialog dialog;
    protected InputWindowTopContainerView inputWindowView;
    protected View contentView;
    protected MessageSender messageSender;
    protected RootLayout rootLayout;


    protected int state = STATE_NONE;
    protected boolean keyboardShown = false;

    /**
     * Written by the RootLayout constructor and again by each show(); dismissIfOrientationChanged
     * compares against it.
     */
    private int orientation;
    /**
     * Stays -1 until the first keyboard detection measures it, and is never measured again after
     * that.
     */
    private int keyboardHeight = -1;

    /**
     * Main-thread handler that debounces the keyboard check; release() clears anything still
     * pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    public InputWindowController(Activity context) {
        this.activity = context;
        // rootLayout must exist before initLayout, because createContentView inflates with it as
        // parent; subclass overrides run during this constructor and can rely only on the fields
        // set above.
        rootLayout = new RootLayout(context);
        initLayout();
    }

    /**
     * All three must hold, so the keyboard check and release() treat the window as closed as soon
     * as dismiss() resets state.
     */
    private boolean isDialogShowing() {
        return dialog != null && dialog.isShowing() && state != STATE_NONE;
    }

    private void requestInputFocus() {
        state = STATE_INPUT;
        if (inputWindowView != null) {
            inputWindowView.showKeyboard();
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_ON_SEND_MSG_FAILED || id == R.id.NID_ON_SEND_MSG_SUCCESS) {
            dismiss();
        }
    }

    /**
     * On finger-up while not in input state, the window re-enters input and raises the keyboard;
     * returning false lets the EditText still handle the touch itself.
     */
    protected void setupTouchListener() {
        inputWindowView.setOnEditTextTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && state != STATE_INPUT) {
                    requestInputFocus();
                }
                return false;
            }
        });
    }

    protected void initLayout() {
        contentView = createContentView();
        // Copying the inflated params works because inflating with rootLayout as parent gives
        // RelativeLayout params; full width, wrapped height and bottom alignment pin the content
        // to the bottom of the root.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(contentView.getLayoutParams());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(contentView, params);
        if (dialog == null) {
            dialog = createDialog();
        }
        // The layout must contain a top_container_view, and the back-reference set next is the
        // only route by which its send button reaches messageSender.
        inputWindowView = contentView.findViewById(R.id.top_container_view);
        inputWindowView.setInputWindow(InputWindowController.this);

        setupTouchListener();
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Only a visible window is closed here; dialog.dismiss() fires the dismiss listener from
     * createDialog, which runs the full dismiss().
     */
    public void release() {
        if (isDialogShowing()) {
            rootLayout.removeLayoutListener();
            dialog.dismiss();
        }
        if(null != handler){
            // Cancels any pending keyboard check so it cannot fire after release.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        // The listener is attached before the dialog shows so the first layout pass sets the
        // baseline height; the observers added below are removed again in dismiss().
        rootLayout.addLayoutListener();
        orientation = activity.getResources().getConfiguration().orientation;
        dialog.show();
        state = STATE_INPUT;
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_SEND_MSG_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_SEND_MSG_FAILED);
    }

    public View createContentView() {
        return activity.getLayoutInflater().inflate(R.layout.zt_layout_input_window, rootLayout, false);
    }

    /**
     * Can run more than once per close, for example back key and then the dismiss listener; the
     * isShowing check keeps the Dialog from being dismissed twice.
     */
    public void dismiss() {
        if (rootLayout == null) {
            return;
        }
        rootLayout.removeLayoutListener();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        keyboardShown = false;
        state = STATE_NONE;
        // Sends the still-unsent text to observers under the named key; the edit field must exist,
        // since getMsg() is called on it without a check.
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_INPUT_WINDOW_DISMISS,NotificationCenter.buildArgs("notification_center_args_key_input_window_msg",
                inputWindowView.getMsg()));
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_SEND_MSG_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_SEND_MSG_FAILED);
    }

    /**
     * A hidden keyboard always closes the window. When it is shown in input state, the focus
     * request and the height notification follow, and the height has already been measured by
     * checkKeyboardTask before this call.
     */
    public void onKeyboardChanged(boolean isKeyboardShown) {
        if (!isKeyboardShown) {
            dismiss();
            return;
        }
        if (state == STATE_INPUT) {
            requestInputFocus();
            NotificationCenter.getInstance().postNotification(R.id.NID_INPUT_WINDOW_SHOW, NotificationCenter.buildArgs(
                    "notification_center_args_key_input_window_keyboard_height",
                    keyboardHeight));
        }
    }

    public void showWithHint(String hint) {
        // The hint is set before show() so it is already in place when the dialog appears.
        inputWindowView.setHint(hint);
        show();
    }

    protected Dialog createDialog() {
        final Dialog dialog = new Dialog(activity);

        Window mWindow = dialog.getWindow();
        // requestFeature must come before setContentView, or the platform throws.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);//去掉dialog标题
        dialog.setContentView(rootLayout);
        mWindow.setBackgroundDrawableResource(R.color.transparent);
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Resize mode shrinks the window's visible frame when the keyboard opens, which is what
        // the layout listener and checkKeyboardTask measure.
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setFormat(PixelFormat.RGBA_8888);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed and closes the window instead of reaching the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }

                return false;
            }
        });
        //点击窗体以外的地方
        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Only the colored-danmaku container gets the show hook and a hint refresh; the
                // plain container's hint is set in its own init and setHint.
                if (inputWindowView instanceof ColoredDanmakuContainerView) {
                    ((ColoredDanmakuContainerView) inputWindowView).onInputWindowShow();
                    inputWindowView.updateHint();
                }
            }
        });

        return dialog;
    }

    public void clearText() {
        if (inputWindowView != null) {
            inputWindowView.clearInput();
        }
    }

    /**
     * Compares against the orientation recorded when the window was last shown.
     */
    public void dismissIfOrientationChanged(Configuration newConfig) {
        if (this.orientation != newConfig.orientation) {
            dismiss();
        }
    }

    public void setMessageSender(MessageSender sender) {
        this.messageSender = sender;
    }

    /**
     * Returns null when no sender is set; the container then skips subscribing, so nothing is sent
     * and no notification fires.
     */
    public Observable sendMessage(String msg) {
        if (messageSender != null) {
            return messageSender.sendMessage(msg, this);
        }
        return null;
    }


    /**
     * Fills the dialog, routes key events, closes the window when its empty area is clicked, and
     * detects the keyboard from layout changes.
     */
    class RootLayout extends RelativeLayout {
        private final Rect visibleFrame = new Rect();
        private boolean lastLandscape = false;
        private int lastHeight = 0;
        /**
         * Shrink of visible height from the baseline, e.g. baseline 1800px and current 1100px
         * gives 700.
         */
        int keyboardOffset;
        /**
         * The visible bottom must rise more than 100dp above the screen height before the keyboard
         * counts as shown.
         */
        private final int keyboardThreshold;
        private final DisplayMetrics displayMetrics;

        public RootLayout(Context context) {
            super(context);

            displayMetrics = activity.getResources().getDisplayMetrics();
            keyboardThreshold = DensityUtils.dpToPx(100.0F);
            orientation = activity.getResources().getConfiguration().orientation;

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {

            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // Only the delete key reaches the edit text through this layout; every other key
                // goes straight to the activity rather than to the children.
                return inputWindowView.forwardKeyEvent(event);
            }

            return activity.dispatchKeyEvent(event);
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            dismissIfOrientationChanged(newConfig);
        }

        public void removeLayoutListener() {
            // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
            // earlier, deprecated name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }

        public void addLayoutListener() {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getRootView().getWindowVisibleDisplayFrame(r);
                boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                int currentHeight = r.height();

                // The first pass, or an orientation flip, only records a new baseline; later
                // height changes update keyboardOffset.
                if (lastHeight == 0 || isLandscape != lastLandscape) {
                    lastLandscape = isLandscape;
                    lastHeight = currentHeight;
                } else if (lastHeight != currentHeight) {
                    keyboardOffset = lastHeight - currentHeight;
                }

                // Each layout pass cancels and reposts the check, so it runs once, 300 ms after
                // layout stops changing.
                handler.removeCallbacks(checkKeyboardTask);
                handler.postDelayed(checkKeyboardTask, 300);
            }
        };

        private Runnable checkKeyboardTask = new Runnable() {
            @Override
            public void run() {
                getRootView().getWindowVisibleDisplayFrame(visibleFrame);
                // Example: heightPixels 2000 with a 300px threshold and visible bottom 1200 gives
                // 1200 < 1700, so the keyboard counts as shown; any frame check fails while the
                // window is hidden.
                boolean isKeyboardShown = isDialogShowing() && (visibleFrame.bottom < (displayMetrics.heightPixels - keyboardThreshold));
                if (isKeyboardShown && keyboardHeight <= 0) {
                    // Example: a 2000px decor view, bottom 1200 and content 150px give 2000 - 1200
                    // + 150 = 950.
                    keyboardHeight = (activity.getWindow().getDecorView()).getHeight() - visibleFrame.bottom + contentView.getHeight();
                }
                // Only a real change of state notifies, so repeated layout passes with the
                // keyboard open call onKeyboardChanged once.
                if (isKeyboardShown != keyboardShown) {
                    keyboardShown = isKeyboardShown;
                    onKeyboardChanged(isKeyboardShown);
                }
            }
        };
    }
}
