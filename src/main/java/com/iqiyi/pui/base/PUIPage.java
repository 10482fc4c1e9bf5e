package com.iqiyi.pui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * A full page of the account screen: a fragment that PUIPageActivity opens by page id, shows
 * its layout and hands the back key first.
 */
public abstract class PUIPage extends Fragment {
    protected PUIPageActivity mActivity;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PUIPageActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /** True when the page took the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
