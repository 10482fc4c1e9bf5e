/*
 * ButterKnife binding for the creator item. The constructor looks up rl_root in the inflated view
 * and stores it in the item's mRelativeLayout field, and unbind clears nothing.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

public class FtMIneBecameCreatorItemView_ViewBinding implements Unbinder {
    @UiThread
    public FtMIneBecameCreatorItemView_ViewBinding(FtMIneBecameCreatorItemView target, View source) {
        // If rl_root is absent from the layout, ButterKnife's required lookup throws instead of
        // leaving the field null.
        target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRelativeLayout'", RelativeLayout.class);
    }


    @Override
    public void unbind() {
    }
}
