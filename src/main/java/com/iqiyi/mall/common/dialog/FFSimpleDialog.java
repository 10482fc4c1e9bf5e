/*
 * Builds a modal dialog with two buttons and an optional title, content text, image and button
 * labels. The constructor inflates the layout and caches every view right away, so all setters
 * work before show(). onCreate then attaches that view and makes the dialog non-cancelable. A tap
 * on either button calls the listener's matching method, if one is set, and always dismisses the
 * dialog. Setters that take a resource ID resolve it to a string and pass it to the String
 * overloads.
 */
package com.iqiyi.mall.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.R;

public class FFSimpleDialog extends Dialog implements View.OnClickListener {

    private OnDialogClickListener onDialogClickListener;
    private TextView mTvContent;
    private TextView mTvTitle;
    private TextView mBtnRight;
    private TextView mBtnLeft;
    private View mView;
    private LinearLayout mBtnsLay;
    private ImageView mImageIv;

    public FFSimpleDialog(Context context) {
        // Applies the dialogNormalStyle theme to the dialog window.
        super(context, R.style.dialogNormalStyle);
        init();
    }

    private void init() {
        // The layout is inflated with a null parent, so its root layout params are not applied
        // during inflation.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common_two_btn, null);
        mTvTitle = (TextView) mView.findViewById(R.id.common_dialog_title);
        mTvContent = (TextView) mView.findViewById(R.id.common_dialog_content);
        mBtnLeft = (TextView) mView.findViewById(R.id.common_dialog_left_btn);
        mBtnRight = (TextView) mView.findViewById(R.id.common_dialog_right_btn);
        mBtnsLay = (LinearLayout) mView.findViewById(R.id.btns_lay);
        mImageIv = (ImageView) mView.findViewById(R.id.iv_image);
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_dialog_left_btn) {
            if (onDialogClickListener != null) {
                onDialogClickListener.OnLeftClick();
            }
        } else if (v.getId() == R.id.common_dialog_right_btn) {
            if (onDialogClickListener != null) {
                onDialogClickListener.OnRightClick();
            }
        }
        // Dismissal happens for every clicked view, even when no listener is set.
        FFSimpleDialog.this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) stops the back key and outside touches from closing the dialog, so
        // only the buttons can close it.
        if (mView != null) {
            setContentView(mView);
            setCancelable(false);
        }
    }

    public void setContent(int stringId) {
        setContent(getContext().getString(stringId));
    }

    /**
     * The arguments are drawable resource IDs, and 0 leaves that side without a drawable.
     */
    public void setContentDrawables(int left, int top, int right, int bottom) {
        if (mTvContent != null) {
            mTvContent.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    public void setContentTextColor(int colorResId) {
        if (mTvContent != null) {
            // colorResId must be a color resource ID, not a packed ARGB value.
            mTvContent.setTextColor(getContext().getResources().getColor(colorResId));
        }
    }

    /**
     * The image stays in its layout visibility until this method is called, and then it is shown.
     */
    public void setImageResId(int resId) {
        mImageIv.setVisibility(View.VISIBLE);
        mImageIv.setImageResource(resId);
    }

    public void setLeftButton(int resId) {
        setLeftButton(getContext().getString(resId));
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setRightButton(int resId) {
        setRightButton(getContext().getString(resId));
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    /**
     * A null value keeps the previous text, while an empty string clears it.
     */
    public void setContent(String content) {
        if (content != null && mTvContent != null) {
            this.mTvContent.setText(content);
        }
    }

    /**
     * A null or empty label hides the left button and leaves a single-button dialog. mBtnsLay is
     * only checked for null.
     */
    public void setLeftButton(String content) {
        if (mBtnLeft != null && mBtnsLay != null) {
            if (!TextUtils.isEmpty(content)) {
                this.mBtnLeft.setText(content);
                this.mBtnLeft.setVisibility(View.VISIBLE);
            } else {
                mBtnLeft.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike the left button, an empty label leaves the right button's text and visibility
     * unchanged.
     */
    public void setRightButton(String content) {
        if (!TextUtils.isEmpty(content) && mBtnRight != null) {
            mBtnRight.setText(content);
        }
    }

    /**
     * The title is made visible only when text is given; null keeps the layout's default
     * visibility.
     */
    public void setTitle(String title) {
        if (title != null && mTvTitle != null) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
    }

    public interface OnDialogClickListener {

        void OnLeftClick();

        void OnRightClick();
    }

}
