/*
 * A vertical, horizontally centred view inflated from view_error_ui that shows an icon, a message
 * and a retry line for a page error or empty state. setErrorType maps one of the four type
 * constants to default resources, lets a caller message or icon override them and makes the view
 * visible. setNoDataViews sets the icon and message directly without touching the type or the
 * retry text.
 */
package com.iqiyi.mall.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.R;

/**
 * 页面 错误UI显示
 */

public class ErrorUiView extends LinearLayout {

    /**
     * ui类型
     */
    protected int errorType = 0;

    /**
     * Values passed to setErrorType; any other value leaves the icon as 0 and both texts empty.
     */
    public static final int TYPE_ERROR_WEAK_NETWORK = 1;

    public static final int TYPE_ERROR_NO_NETWORK = 2;

    public static final int TYPE_ERROR_ERROR_RESPONSE = 3;

    public static final int TYPE_EMPTY = 4;

    public LinearLayout getErrorLl() {
        return mErrorLl;
    }

    protected LinearLayout mErrorLl;

    /**
     * 错误提示 TV
     */
    protected TextView tipTV;

    /**
     * 错误提示 icon
     */
    protected ImageView tipIV;

    /**
     * 点击重试 文字
     */
    protected TextView retryTV;


    public ErrorUiView(Context context) {
        this(context, null);
    }

    public ErrorUiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorUiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from the three-argument constructor, which the other constructors reach, so the child
     * views are bound before any setter can run.
     */
    protected void init() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_error_ui, this, true);
        tipTV = findViewById(R.id.tv_error_tip);
        tipIV = findViewById(R.id.iv_error_tip);
        retryTV = findViewById(R.id.tv_retry_tip);
        mErrorLl = findViewById(R.id.ll_error);
    }



    /**
     * -1 means no icon override, so the type's default icon is used.
     */
    public void setErrorType(int type, String msg) {
        setErrorType(type, msg, -1);
    }


    public void setErrorType(int type, String msg, int iconId) {

        setVisibility(View.VISIBLE);

        errorType = type;
        // Empty defaults: types without a retry line, such as the server-error and empty types,
        // clear any earlier retry text.
        String tipDesc = "";
        String retry = "";
        int icon = 0;
        switch (type) {
            case TYPE_ERROR_WEAK_NETWORK:
                icon = R.drawable.ft_pic_fault_error;
                tipDesc = getContext().getString(R.string.common_weak_network_tip);
                retry = getContext().getString(R.string.common_click_retroy);
                break;

            case TYPE_ERROR_NO_NETWORK:
                icon = R.drawable.ft_pic_fault_error;
                tipDesc = getContext().getString(R.string.common_no_network_tip);
                retry = getContext().getString(R.string.common_check_network_tip);
                break;

            case TYPE_ERROR_ERROR_RESPONSE:
                icon = R.drawable.ft_pic_fault_error;
                // A non-empty caller message replaces the default text. Example:
                // TYPE_ERROR_ERROR_RESPONSE with msg null shows the default server-error string
                // and no retry text.
                tipDesc = TextUtils.isEmpty(msg) ? getContext().getString(R.string.common_server_error_msg_default) : msg;
                break;

            case TYPE_EMPTY:
                icon = R.drawable.ft_pic_fault_error;
                tipDesc = TextUtils.isEmpty(msg) ? getContext().getString(R.string.common_empty_msg_default) : msg;
                break;

            default:
                break;
        }

        // A caller icon replaces the type's icon even for an unknown type.
        if(iconId != -1){
            icon = iconId;
        }

        // The message is set only when the icon view exists; both come from the same inflated
        // layout.
        if(tipIV != null){
            tipIV.setImageResource(icon);
            tipTV.setText(tipDesc);
        }

        if(retryTV != null){
            retryTV.setText(retry);
        }

    }

    /**
     * Unlike setErrorType, this keeps errorType and the retry text as they were.
     */
    public void setNoDataViews(int icon, String msg){
        setVisibility(View.VISIBLE);

        if(tipIV != null){
            tipIV.setImageResource(icon);
            tipTV.setText(msg);
        }
    }

}
