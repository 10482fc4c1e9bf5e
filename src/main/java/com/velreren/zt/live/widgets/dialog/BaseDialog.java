package com.velreren.zt.live.widgets.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the live room's dialogs: inflates the subclass's layout, lets it find its views and
 * fill them, and lets it set the window's size and position when the dialog starts. A layout id
 * of 0 leaves the view to the subclass's own onCreateView.
 */
public abstract class BaseDialog extends DialogFragment {

    private View rootView;
    private Boolean outsideCancelable;
    private boolean transparentWindow;

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void findViews(View root) {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void bindData() {
    }

    protected void bindEvents() {
    }

    protected void applyWindowParams(WindowManager.LayoutParams params) {
    }

    protected void setWindowParams(WindowManager.LayoutParams params) {
    }

    protected void applyLayoutParams(WindowManager.LayoutParams params) {
    }

    protected void setupWindowParams(WindowManager.LayoutParams params) {
    }

    protected void configWindowParams(WindowManager.LayoutParams params) {
    }

    protected void configWindow(WindowManager.LayoutParams params) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId() != 0 ? getLayoutId() : getLayoutResId();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        findViews(view);
        setupWebFragment();
        initViews();
        initData();
        bindData();
        bindEvents();
        onViewReady();
    }

    protected void onViewReady() {
    }

    /** A dialog holding a web page puts its web fragment in here, once its views are found. */
    protected void setupWebFragment() {
    }

    /** Whether a touch outside the dialog closes it: as setOutsideCancelable said, else yes. */
    public boolean shouldDismissOnOutsideTouch() {
        return outsideCancelable == null || outsideCancelable;
    }

    /** A transparent window: only the dialog's own views are drawn. */
    protected void setWindowOption(boolean transparent) {
        transparentWindow = transparent;
    }

    /** Whether a touch outside the dialog closes it (applied when it shows). */
    public void setOutsideCancelable(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && outsideCancelable != null) {
            getDialog().setCanceledOnTouchOutside(outsideCancelable);
        } else if (getDialog() != null && !shouldDismissOnOutsideTouch()) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            applyWindowParams(params);
            setWindowParams(params);
            applyLayoutParams(params);
            setupWindowParams(params);
            configWindowParams(params);
            configWindow(params);
            window.setAttributes(params);
            if (transparentWindow) {
                window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
            }
        }
    }

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.<T>findViewById(id);
    }
}
