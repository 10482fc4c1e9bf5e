/*
 * Shows a bottom-anchored, transparent, non-dimming dialog that hosts the inflated input view, and
 * infers whether the soft keyboard is open by comparing the window's visible frame with the screen
 * height once layout settles. show() builds the dialog if needed, starts keyboard tracking, sets
 * status to NO_EDITING and subscribes to send-success and send-failure notifications; dismiss()
 * undoes each of these and posts the typed message. A keyboard opening while NO_EDITING activates
 * the input and announces its height; a keyboard closing dismisses the window. The inner layout's
 * checker reads and writes the outer status, keyboardShown and keyboardHeight fields.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

/**
 * 说明：自定义输入框
 */
public class InputWindow implements NotificationCenter.NotificationObserver {

    protected Activity activity;
    protected InputLayout layout;
    protected View inputView;
    protected InputWindowTopContainerView topContainer;
    /** 输入弹框 */
    protected Dialog dialog;
    /** 窗口当前状态 */
    @Status
    protected int status = Status.HIDE;
    /**
     * Bound to the main looper, so the delayed keyboard check runs on the UI thread where view
     * geometry can be read.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /** 键盘是否弹出 */
    protected boolean keyboardShown = false;
    /** 键盘高度 */
    private int keyboardHeight = -1;

    /**
     * The layout must exist before initViews, which inflates into it and hands it to createDialog
     * as the content view.
     */
    public InputWindow(Activity activity) {
        this.activity = activity;
        layout = new InputLayout(activity);
        initViews();
    }

    /**
     * 主内容区
     */
    class InputLayout extends RelativeLayout {

        /** 窗口可视范围 */
        private final Rect visibleFrame = new Rect();
        /** 监听器 */
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Debounce: each layout pass cancels the pending check and reposts it, so the
                // check runs once, 300 ms after the last layout change.
                handler.removeCallbacks(keyboardChecker);
                handler.postDelayed(keyboardChecker, 300L);
            }
        };
        /** 键盘检查 */
        private Runnable keyboardChecker = new Runnable() {
            @Override
            public void run() {
                getRootView().getWindowVisibleDisplayFrame(visibleFrame);

                // Keyboard counts as open only while the input is visible and the visible frame
                // ends more than the threshold above the screen bottom; for example, with
                // heightPixels 2000, a 300 px threshold and bottom 1200, 1200 < 1700 gives true.
                boolean curr = isInputVisible() && visibleFrame.bottom < displayMetrics.heightPixels - keyboardThreshold;

                // Height is measured only on the first detection and kept afterwards, including
                // across dismiss, since nothing resets it to -1.
                if (curr && keyboardHeight <= 0) {
                    int decorHeight = activity.getWindow().getDecorView().getHeight();
                    // Decor height minus visible frame height, plus the status bar; for example,
                    // decor 2000, frame 80..1200 (height 1120) and status bar 80 gives 2000 - 1120
                    // + 80 = 960.
                    keyboardHeight = decorHeight - (visibleFrame.bottom - visibleFrame.top) + ScreenUtils.getStatusBarHeight(activity);
                }

                // Reports edges only, so repeated checks with the same result do not re-trigger
                // dismiss or activation.
                if (curr != keyboardShown) {
                    keyboardShown = curr;
                    onKeyboardVisibilityChanged(curr);
                }
            }
        };
        /** 键盘高度阈值 */
        private final int keyboardThreshold;
        private final DisplayMetrics displayMetrics;

        public InputLayout(Context context) {
            super(context);
            keyboardThreshold = DensityUtils.dipToPx(100.0F);
            // Reads the outer activity field, so this constructor relies on the outer constructor
            // assigning activity before building the layout.
            displayMetrics = activity.getResources().getDisplayMetrics();

            // Clicks that land on the full-size layout rather than on the input view close the
            // window.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Delete key presses go to the top container so the text area handles them; every
            // other key goes to the activity. topContainer is null until initViews has run.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                return topContainer.forwardKeyEvent(event);
            } else {
                return activity.dispatchKeyEvent(event);
            }
        }

        /**
         * 注册键盘监听器
         */
        public void registerKeyboardListener() {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        /**
         * 注销键盘监听器
         */
        public void unregisterKeyboardListener() {
            // removeOnGlobalLayoutListener exists from API 16; older releases only have the
            // differently named remove method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }
    }

    /**
     * 输入框是否可见
     */
    private boolean isInputVisible() {
        // Requires all three: a dialog exists, it is on screen, and status is not HIDE.
        return null != dialog && dialog.isShowing() && status != Status.HIDE;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // Either result of sending a message closes the window.
        if (id == R.id.NID_ON_SEND_MSG_FAILED || id == R.id.NID_ON_SEND_MSG_SUCCESS) {
            dismiss();
        }
    }

    /**
     * Stops tracking and closes the dialog only while it is visible, then drops any keyboard check
     * still queued on the handler.
     */
    public void release() {
        if (isInputVisible()) {
            layout.unregisterKeyboardListener();
            dialog.dismiss();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        // Registered before the dialog shows, so the first layout passes of the shown window reach
        // the checker.
        layout.registerKeyboardListener();
        dialog.show();
        // Status is set after show(); the 300 ms delay in the checker means the first check
        // already sees NO_EDITING.
        status = Status.NO_EDITING;
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_SEND_MSG_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_SEND_MSG_FAILED);
    }

    /**
     * Reached from several paths (back key, outside click, dialog dismissal, send notifications,
     * keyboard closing) and tolerates a dialog that is already hidden.
     */
    public void dismiss() {

        if (layout == null) {
            return;
        }
        layout.unregisterKeyboardListener();

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Clears the visibility state so the next show starts from closed; keyboardHeight is left
        // as measured.
        keyboardShown = false;
        status = Status.HIDE;
        // Publishes the current message text from the top container so listeners can keep the
        // draft.
        NotificationCenter.getInstance().postNotification(R.id.NID_INPUT_WINDOW_DISMISS, NotificationCenter.buildArgs("notification_center_args_key_input_window_msg", topContainer.getMsg()));
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_SEND_MSG_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_SEND_MSG_FAILED);
    }

    protected void setupTouchListener() {
        topContainer.setOnEditTextTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift over the edit text, re-activates input whenever status is not
                // NO_EDITING, which with the two defined states means HIDE. Returning false lets
                // the edit text still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP && status != Status.NO_EDITING) {
                    markInputActive();
                }
                return false;
            }
        });
    }

    protected void initViews() {
        // Inflated against layout without attaching, so the root's XML layout params are
        // generated; they are then copied and forced to full width, wrapped height, bottom
        // aligned.
        inputView = activity.getLayoutInflater().inflate(R.layout.zt_layout_input_window, layout, false);
        RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams(inputView.getLayoutParams());
        paras.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        paras.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        paras.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(inputView, paras);

        // The dialog is created here, so show() normally finds it already built.
        if (dialog == null) {
            dialog = createDialog();
        }

        // Must be found before setupTouchListener, which installs its listener on this container.
        topContainer = inputView.findViewById(R.id.top_container_view);

        setupTouchListener();
    }

    protected Dialog createDialog() {

        Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Resize mode makes the window shrink when the keyboard opens, which is the change the
        // layout checker detects through the visible frame.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.BOTTOM);
        window.setFormat(PixelFormat.RGBA_8888);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes through dismiss() so status and subscriptions are reset, and the key
                // is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        // Routes every dialog dismissal, including outside touches, into dismiss() so state and
        // observers are cleared.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog2) {
                dismiss();
            }
        });

        return dialog;
    }

    /**
     * 键盘打开，关闭回调
     */
    private void onKeyboardVisibilityChanged(boolean shown) {
        // A closing keyboard closes the whole window; an opening one only acts from NO_EDITING and
        // broadcasts the measured keyboard height.
        if (!shown) {
            dismiss();
        } else {
            if (status == Status.NO_EDITING) {
                markInputActive();
                NotificationCenter.getInstance().dispatchNotification(R.id.NID_INPUT_WINDOW_SHOW, NotificationCenter.buildArgs("notification_center_args_key_input_window_keyboard_height", keyboardHeight));
            }
        }
    }

    /**
     * 将状态置为半屏并激活顶部输入区
     */
    private void markInputActive() {
        // Sets status to NO_EDITING and asks the top container to bring up its keyboard.
        status = Status.NO_EDITING;
        if (null != topContainer) {
            topContainer.showKeyboard();
        }
    }

    /**
     * 输入框状态
     */
    public @interface Status {

        /** 收起 */
        int HIDE = 0;
        /** 半屏 */
        int NO_EDITING = 1;
    }

}
