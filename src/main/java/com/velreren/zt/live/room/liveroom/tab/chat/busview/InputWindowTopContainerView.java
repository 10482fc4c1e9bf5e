/*
 * Input bar with an edit field and send button, inflated from a full-screen-portrait or plain
 * layout chosen when the view is built. A watcher caps text at 30 characters and enables sending
 * only when there is text; the send button or the keyboard's send action validates the text and
 * then calls sendMessage. sendMessage checks network, login and chat info, gets an Observable from
 * the owning controller and subscribes, and its outcome is broadcast as success or failure, which
 * the controller answers by closing. Styling goes through a replaceable InputStyleConfig, and the
 * hint follows an explicit hint or the room's login-dependent tip, refreshed on login changes
 * while attached.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.baselib.net.NetworkUtil;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomConfigManager;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.bean.CopyWriting;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;

import io.reactivex.Observable;

import java.util.Map;

public class InputWindowTopContainerView extends LinearLayout implements View.OnClickListener,
        NotificationCenter.NotificationObserver {
    protected View container;

    protected EditText editText;
    protected TextView sendButton;

    protected InputWindowController inputWindow;

    private String mHint;

    /**
     * Default theming through ThemeUtils, used until setStyleConfig replaces it.
     */
    protected InputStyleConfig styleConfig = new InputStyleConfig() {
        @Override
        public void applyViewStyle(View container) {
            ThemeUtils.setBgColor3Background(container, 2.0F);
        }

        @Override
        public void resetViewStyle(View container) {
            ThemeUtils.setBgColor2Background(container, 0.0F);
        }

        @Override
        public void applyEditStyle(EditText editView) {
            ThemeUtils.setEditTextTheme(editText);
        }

        @Override
        public void applyTextStyle(TextView textView) {
            ThemeUtils.setBtStateBackground((View) sendButton);
            ThemeUtils.setBtTxtStateColor(sendButton);
        }
    };

    public InputWindowTopContainerView(Context context) {
        this(context, null);
    }

    protected TextWatcher textWatcher = new TextWatcher() {

        // The selection fields are shared across nested calls, which the over-limit path below
        // depends on.
        private int editStart;
        private int editEnd;
        private long lastToastTime = 0L;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            // The toast fires at most once every 2 seconds, however many over-long edits arrive.
            if (s.length() > 30) {
                if (System.currentTimeMillis() - lastToastTime > 2000) {
                    lastToastTime = System.currentTimeMillis();
                    ToastUtils.showToast(getContext(), String.format(getContext().getString(R.string.word_limit), String.valueOf(30)
                    ));
                }
                // Deletes the excess just before the cursor. Example: text of 28 with the cursor
                // at the end, paste 5, giving length 33 and cursor 33, then delete(30, 33). Typing
                // one character at cursor 10 into 30 gives delete(10, 11).
                s.delete(editStart - s.length() + 30, editEnd);
                // The delete re-enters this method, which re-reads the cursor into editStart, so
                // this uses the post-delete position, e.g. 30 rather than 33.
                editText.setSelection(editStart);
            }
            sendButton.setEnabled(s.length() > 0);
        }
    };

    protected TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // The keyboard's send action behaves exactly like tapping the send button, validation
            // included.
            if (i == EditorInfo.IME_ACTION_SEND) {
                onClick(sendButton);
                return true;
            }
            return false;
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    protected void init(Context context) {
        setOrientation(HORIZONTAL);


        int layoutId;
        // The screen mode is read once here; a later mode change does not swap the layout of an
        // existing view.
        if (LiveRoomManager.getInstance().getScreenMode().isPortraitFull()) {
            layoutId = R.layout.zt_view_input_window_portrait_full;
        } else {
            layoutId = R.layout.zt_view_input_window_portrait;
        }

        LayoutInflater.from(context).inflate(layoutId, this, true);

        container = findViewById(R.id.container);
        editText = findViewById(R.id.chat_edit_text);
        sendButton = findViewById(R.id.chat_send_btn);
        sendButton.setOnClickListener(this);
        editText.setCursorVisible(true);
        editText.requestFocus();
        editText.addTextChangedListener(textWatcher);
        editText.setImeActionLabel(getContext().getString(R.string.send), EditorInfo.IME_ACTION_SEND);
        editText.setOnEditorActionListener(editorActionListener);

        updateHint();

        // Only the plain layout is themed; the full-screen-portrait layout keeps its XML styling
        // unless setStyleConfig is called.
        if (!LiveRoomManager.getInstance().getScreenMode().isPortraitFull()) {
            applyStyle();
        }
    }

    public InputWindowTopContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputWindowTopContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers run after super() and before init(), so the style config, watcher and
        // action listener already exist when init wires them up.
        init(context);
    }

    public void setInputWindow(InputWindowController inputWindow) {
        this.inputWindow = inputWindow;
    }

    /**
     * The stored hint takes precedence over later refreshes, such as those on login changes, until
     * it is replaced.
     */
    public void setHint(String hint) {
        mHint = hint;
        updateHint();
    }

    /**
     * Order: explicit hint, then the room config tip for the current login state, with its
     * placeholders replaced by empty strings.
     */
    protected void updateHint() {
        if (editText == null) {
            return;
        }

        if (!TextUtils.isEmpty(mHint)) {
            editText.setHint(mHint);
        } else if (LoginHelper.isLoggedIn()) {
            editText.setHint(CopyWriting.replacePlaceholders(RoomConfigManager.getInstance().getRoomConfig(LiveRoomManager.getInstance().getSessionId()).
                    getLoginChatTip(), "", "", ""));
        } else {
            editText.setHint(CopyWriting.replacePlaceholders(RoomConfigManager.getInstance().getRoomConfig(LiveRoomManager.getInstance().getSessionId()).
                    getUnLoginChatTip(), "", "", ""));
        }
    }

    public void setOnEditTextTouchListener(OnTouchListener listener) {
        if (editText != null) {
            editText.setOnTouchListener(listener);
        }
    }

    public void setStyleConfig(InputStyleConfig config) {
        this.styleConfig = config;
        applyStyle();
    }

    /**
     * The container is reset rather than styled here; applyViewStyle is never called from this
     * view.
     */
    protected void applyStyle() {
        styleConfig.resetViewStyle(container);
        styleConfig.applyEditStyle(editText);
        styleConfig.applyTextStyle(sendButton);
    }

    public void hideKeyboard() {
        if (editText == null || getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribed only while attached, so login-driven hint refreshes stop once the view leaves
        // the window.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            updateHint();
        }
    }

    public void showKeyboard() {
        if (editText == null || getContext() == null) {
            return;
        }
        // Focus is requested in both normal and touch mode before asking the input method to show
        // the keyboard implicitly.
        editText.setFocusable(true);
        editText.requestFocus();
        editText.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Returns the field's Editable rather than a String; dismiss() broadcasts this object.
     */
    public Editable getMsg() {
        return editText.getText();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == sendButton.getId()) {
            // Checks run in order: empty, over 30 characters, offline; only text that passes all
            // three is sent and reported with its location.
            if (TextUtils.isEmpty(editText.getText())) {
                ToastUtils.showToast(getContext(), R.string.zt_input_msg_empty_tips);
            } else if (editText.getText().length() > 30) {
                ToastUtils.showToast(getContext(), R.string.zt_input_window_danmaku_word_limit_toast);
            } else if (!NetworkUtil.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getContext(), R.string.network_disconnect_new);
            } else {
                sendMessage(editText.getText().toString());
                // The stats location is "chatroom" in portrait mode and "player" otherwise.
                StatsReporter.reportRseat(LiveRoomManager.getInstance().getScreenMode().isPortrait() ? "chatroom" : "player", "send");
            }
        }
    }


    public void sendMessage(String msg) {
        // Without a controller there is no sender, so nothing happens. The offline tip below is
        // shown only when the room config has one; otherwise the send is still attempted.
        if (inputWindow == null) return;
        if (!NetworkUtil.isNetworkAvailable(getContext()) && !TextUtils.isEmpty(RoomConfigManager.getInstance().getRoomConfig(LiveRoomManager.getInstance()
                .getSessionId()).getBrokenNetChatTip())) {
            ToastUtils.showToast(getContext(), RoomConfigManager.getInstance().getRoomConfig(LiveRoomManager.getInstance()
                    .getSessionId()).getBrokenNetChatTip());
            return;
        }

        // A logged-out user is sent to login and the text stays in place for a retry.
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.login(getContext());
            return;
        }

        if (LiveRoomManager.getInstance().getChatInfo() == null) {
            return;
        }

        Observable observable = inputWindow.sendMessage(msg);
        if (observable != null) {

            // Success clears the field and broadcasts success, while either error broadcasts
            // failure with a toast; the controller closes the window on both.
            observable.subscribe(new ApiObserver<Object>() {

                @Override
                public void onApiError(APIException e) {
                    NotificationCenter.getInstance().dispatchNotification(R.id.NID_ON_SEND_MSG_FAILED);
                    ToastUtils.showToast(getContext(), e.getMessage());
                }

                @Override
                public void onSystemError(APIException e) {
                    NotificationCenter.getInstance().dispatchNotification(R.id.NID_ON_SEND_MSG_FAILED);
                    ToastUtils.showToast(getContext(), "onSystemError");
                }

                @Override
                public void onNext(Object o) {
                    if (editText != null) {
                        editText.setText("");
                    }
                    NotificationCenter.getInstance().dispatchNotification(R.id.NID_ON_SEND_MSG_SUCCESS);
                }
            });
        }
    }

    public boolean forwardKeyEvent(KeyEvent event) {
        // Used by RootLayout to pass the delete key on, since it sends all other keys to the
        // activity.
        return editText.dispatchKeyEvent(event);
    }

    public void clearInput() {
        if (editText != null) {
            editText.setText("");
        }
    }
}
