package com.iqiyi.pui.lite;

import android.content.Context;

import com.iqiyi.pbui.lite.PBLiteBaseFragment;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * Base of the lite login pages that are not phone + code pages (QR, password): the host, the
 * loading bar and closing the page with its host.
 */
public abstract class LiteBaseFragment extends PBLiteBaseFragment {
    protected LiteAccountActivity activity;

    protected abstract void showLoading();

    protected abstract void hideLoading();

    /** The user closed the page (close button or back). */
    protected abstract void onCancel();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = liteActivity;
    }

    /** These pages build their views in onCreateDialog. */
    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onBackKeyPressed() {
        onCancel();
    }

    /** Closes the page and the lite login with it. */
    protected void dismissAll() {
        dismiss();
        closeActivity();
    }
}
