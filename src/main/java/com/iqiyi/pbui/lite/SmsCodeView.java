package com.iqiyi.pbui.lite;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

/**
 * The SMS code entry of a code page: one box a digit, the focus moving on as digits are typed;
 * the last digit tells the page the code is complete. Also the phone the code went to and the
 * resend button.
 */
public class SmsCodeView {
    public final TextView phoneView;
    public final TextView resendView;
    /** The boxes' container, on which delayed work is posted. */
    public final View delayView;
    public final View[] codeBoxes;
    public final EditText[] codeInputs;
    /** The box that takes the next digit. */
    public int currentIndex;
    /** A code handed in to be filled into the boxes, until the page takes it. */
    public String pendingCode;
    /** Set when the boxes are to be emptied before the focus goes back to the first one. */
    public boolean needClear;

    private final SmsInputCallback callback;

    /** Empties the boxes when asked to, and puts the focus and keyboard on the first one. */
    public final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            if (needClear) {
                needClear = false;
                for (EditText edit : codeInputs) {
                    edit.setText(null);
                }
            }
            currentIndex = 0;
            getFirstInput().requestFocus();
            callback.showKeyboard(getFirstInput());
        }
    };

    public SmsCodeView(View root, SmsInputCallback callback) {
        this.callback = callback;
        phoneView = (TextView) root.findViewById(R.id.tv_phone);
        resendView = (TextView) root.findViewById(R.id.tv_resend);
        ViewGroup boxes = (ViewGroup) root.findViewById(R.id.psdk_code_boxes);
        delayView = boxes;
        codeInputs = new EditText[boxes.getChildCount()];
        codeBoxes = new View[codeInputs.length];
        for (int i = 0; i < codeInputs.length; i++) {
            codeInputs[i] = (EditText) boxes.getChildAt(i);
            codeBoxes[i] = codeInputs[i];
            watch(i);
        }
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsCodeView.this.callback.onResend();
            }
        });
    }

    private void watch(final int index) {
        final EditText input = codeInputs[index];
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    return;
                }
                if (index < codeInputs.length - 1) {
                    currentIndex = index + 1;
                    codeInputs[currentIndex].requestFocus();
                } else if (isComplete()) {
                    callback.onInputComplete();
                }
            }
        });
        // Delete in an empty box goes back to the box before and empties it.
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && input.length() == 0 && index > 0) {
                    currentIndex = index - 1;
                    codeInputs[currentIndex].setText(null);
                    codeInputs[currentIndex].requestFocus();
                    return true;
                }
                return false;
            }
        });
    }

    private boolean isComplete() {
        for (EditText edit : codeInputs) {
            if (edit.length() == 0) {
                return false;
            }
        }
        return true;
    }

    public EditText getFirstInput() {
        return codeInputs[0];
    }

    /** Fills the boxes with the code's digits from the first box on. */
    public void fillText(String text) {
        pendingCode = text;
        if (text == null) {
            return;
        }
        for (int i = 0; i < codeInputs.length; i++) {
            codeInputs[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : null);
        }
    }
}
