/*
 * ButterKnife binding for the chaopin item. The constructor looks up fl_chaopinchouqian in the
 * inflated view and stores it in the same-named field, and unbind clears nothing.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

public class FtMineChaoPinItemView_ViewBinding implements Unbinder {
    @UiThread
    public FtMineChaoPinItemView_ViewBinding(FtMineChaoPinItemView target, View source) {
        target.fl_chaopinchouqian = Utils.findRequiredViewAsType(source, R.id.fl_chaopinchouqian, "field 'fl_chaopinchouqian'", RelativeLayout.class);
    }


    @Override
    public void unbind() {
    }
}
