/*
 * Base for dialogs that appear at full width along the bottom of the screen. The constructor sets
 * up the window, inflates the layout from providerLayoutId, then calls initView and addListener.
 * These subclass methods therefore run before the subclass's own field initializers and
 * constructor body. onCreate later installs the inflated view as the content.
 */
package com.iqiyi.mall.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.mall.common.R;

public abstract class BasePopUpDialog extends Dialog {

    protected Context mContext;
    private View mView;

    public BasePopUpDialog(Context context) {
        super(context, R.style.style_bottom_dlg);
        mContext = context;
        init();
    }

    /**
     * initView receives the inflated view before addListener runs, so listeners can use views
     * already found there.
     */
    private void init() {
        initAttributes();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(providerLayoutId(), null);
        initView(mView);
        addListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView is null only if init failed, in which case no content view is set.
        if (mView != null) {
            setContentView(mView);
        }
    }

    private void initAttributes() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.style_bottom_popup_anim);
        // Zero decor padding together with the MATCH_PARENT width lets the content reach both
        // screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    public abstract int providerLayoutId();

    public abstract void initView(View view);

    public abstract void addListener();
}
