/*
 * Provides a centered two-button notice dialog whose title, message, button labels, callbacks and
 * dim level live in protected fields. Values come from the Builder, which copies them into a new
 * instance, or from a subclass that fills the fields in findViews before bindData reads them. Each
 * button runs its ConfirmCallback and dismisses the dialog only when the callback is absent or
 * returns true. Any configuration change also dismisses the dialog.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

public class BaseNoticeDialog extends BaseDialog {

    private TextView titleText;
    private TextView msgText;
    private TextView leftButton;
    private TextView rightButton;

    protected float dimAmount;
    protected String title;
    protected String msg;
    protected String leftText;
    protected String rightText;
    protected ConfirmCallback leftCallback;
    protected ConfirmCallback rightCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.zt_dialog_base_notice;
    }

    public void setRightCallback(ConfirmCallback rightCallback) {
        this.rightCallback = rightCallback;
    }

    @Override
    protected void bindData() {
        titleText.setText(title);
        // Hides the title row for a null or empty title. Nothing here sets it back to visible.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        }
        msgText.setText(msg);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false return keeps the dialog open, letting the callback veto the dismissal.
                if (leftCallback == null || leftCallback.confirm()) {
                    // Allowing state loss avoids an exception when the click lands after the host
                    // has saved its state.
                    dismissAllowingStateLoss();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightCallback == null || rightCallback.confirm()) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    protected void findViews(View root) {
        titleText = findViewById(R.id.title);
        msgText = findViewById(R.id.msg);
        leftButton = findViewById(R.id.left_btn);
        rightButton = findViewById(R.id.right_btn);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any rotation or other configuration change closes the dialog instead of keeping it
        // across the change.
        dismissAllowingStateLoss();
    }

    @Override
    protected void applyWindowParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        // The Builder defaults this to 0, which means no dimming behind the dialog.
        params.dimAmount = dimAmount;
    }

    /**
     * Collects settings for build. Each build call returns a new dialog that shares the same
     * callback objects.
     */
    public static class Builder {

        private String title;
        private String msg;
        private String leftText;
        private String rightText;
        private ConfirmCallback leftCallback;
        private ConfirmCallback rightCallback;
        private float dimAmount = 0.0f;

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightCallback(ConfirmCallback rightCallback) {
            this.rightCallback = rightCallback;
            return this;
        }

        public Builder setLeftCallback(ConfirmCallback leftCallback) {
            this.leftCallback = leftCallback;
            return this;
        }

        public BaseNoticeDialog build() {
            BaseNoticeDialog dialog = new BaseNoticeDialog();
            dialog.dimAmount = dimAmount;
            dialog.title = title;
            dialog.msg = msg;
            dialog.leftText = leftText;
            dialog.rightText = rightText;
            dialog.leftCallback = leftCallback;
            dialog.rightCallback = rightCallback;
            return dialog;
        }
    }

    /**
     * Button callback; returning true dismisses the dialog.
     */
    public interface ConfirmCallback {
        boolean confirm();
    }
}
