/*
 * Shows a full-width dialog pinned to the top centre of the screen, with a title, a title icon and
 * content text. The constructor sets up the window (popup animation style, zero decor padding,
 * match-parent width, wrap-content height, cancel on outside touch), inflates the layout once and
 * caches its three child views. onCreate later installs that cached view as the content. The
 * setters write straight to the cached views. setTitle and setTitleIcon also make their view
 * visible.
 */
package com.iqiyi.mall.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.mall.common.R;

public class TopTipsDialog extends Dialog {
    private View mView;
    private TextView mTvTitle;
    private ImageView mIvTitleIcon;
    private TextView mTvContent;

    public TopTipsDialog(Context context) {
        super(context, R.style.dialogNormalStyle);
        init();
    }

    /**
     * Window attributes are applied before the layout is inflated. The dialog's window already
     * exists once the super constructor has returned.
     */
    private void init() {
        initAttributes();
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_permission_top_tips, null);
        mTvTitle = (TextView) mView.findViewById(R.id.top_tips_dialog_title);
        mIvTitleIcon = (ImageView) mView.findViewById(R.id.iv_title_icon);
        mTvContent = (TextView) mView.findViewById(R.id.top_tips_dialog_content);
    }

    private void initAttributes() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.style_top_popup_anim);
        // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges instead of
        // being inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // The lp fields are edited in place, so they must be written back with setAttributes for
        // the size changes to take effect.
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView is inflated in the constructor, so it is normally set by the time show() triggers
        // onCreate.
        if (null != mView) {
            setContentView(mView);
            setCanceledOnTouchOutside(true);
        }
    }

    /**
     * getString returns a String, so this call resolves to this class's String overload. The text
     * goes to the layout's title TextView, not the window title.
     */
    @Override
    public void setTitle(int title) {
        setTitle(getContext().getString(title));
    }

    /**
     * The resource is applied as the view background, not as its image source.
     */
    public void setTitleIcon(int icon) {
        mIvTitleIcon.setVisibility(View.VISIBLE);
        mIvTitleIcon.setBackgroundResource(icon);
    }

    public void setContent(int content) {
        setContent(getContext().getString(content));
    }

    public void setContent(String content) {
        // A null string leaves the previous text in place.
        if (null != content && null != mTvContent) {
            mTvContent.setText(content);
        }
    }


    public void setTitle(String title) {
        if (null != title && null != mTvTitle) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
    }


    public interface OnDialogClickListener {
        void OnLeftClick();

        void OnRightClick();
    }
}
