/*
 * newInstance puts the image URL, the orientation and the silent flag into the fragment arguments,
 * and initData and applyLayoutParams read them back. Both call getArguments without a null check,
 * so the dialog has to be made through newInstance.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.ImageLoader;

/**
 * A picture from the room (a host message's image) shown over the room; a tap closes it. In
 * landscape it fills the height, in portrait the width. A silent one leaves the room undimmed.
 */
public class ZoomableDialog extends BaseDialogFragment {

    private static final String KEY_URL = "url";
    private static final String KEY_LANDSCAPE = "landscape";
    private static final String KEY_SILENT = "silent";

    public static ZoomableDialog newInstance(String url, boolean landscape, boolean silent) {
        ZoomableDialog dialog = new ZoomableDialog();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_LANDSCAPE, landscape);
        args.putBoolean(KEY_SILENT, silent);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zt_dialog_zoomable;
    }

    @Override
    protected void initViews(View view) {
        // The listener sits on the root view, so a tap anywhere in the layout closes the dialog.
        // dismissAllowingStateLoss also works after the host has saved its state.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected void initData() {
        SimpleDraweeView image = findView(R.id.zoomable_drawee_view);
        ImageLoader.setImageUri(image, getArguments().getString(KEY_URL));
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams lp) {
        // The base values are set first so the changes below override them.
        super.applyLayoutParams(lp);
        // Only one side is set to MATCH_PARENT; the other keeps the value the base class gave it.
        if (getArguments().getBoolean(KEY_LANDSCAPE)) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (getArguments().getBoolean(KEY_SILENT)) {
            // A dim amount of 0 leaves the room behind at full brightness.
            lp.dimAmount = 0f;
        }
    }
}
