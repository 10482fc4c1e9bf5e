/*
 * Caps the field at MAX_LENGTH characters with a length filter and watches every edit. After any
 * change that leaves exactly that many characters, the listener gets the Editable itself.
 */
package com.iqiyi.mall.rainbow.ui.custumview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A code field of a fixed number of characters (6). Once the last character is typed, the whole
 * entry goes to the OnPinEnteredListener.
 */
public class PinEntryEditText extends AppCompatEditText {

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }

    private static final int MAX_LENGTH = 6;
    private OnPinEnteredListener onPinEnteredListener;

    public PinEntryEditText(Context context) {
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The filter trims typed or pasted text that would pass MAX_LENGTH, so the length check
        // below can reach the limit but never skip past it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires when text is set in code or when a character is replaced in a full
                // field, not only on the last keystroke.
                if (onPinEnteredListener != null && s.length() == MAX_LENGTH) {
                    onPinEnteredListener.onPinEntered(s);
                }
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.onPinEnteredListener = listener;
    }
}
