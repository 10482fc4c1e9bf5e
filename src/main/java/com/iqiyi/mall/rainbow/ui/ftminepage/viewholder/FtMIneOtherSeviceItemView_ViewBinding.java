/*
 * ButterKnife binding for the other-services item. The constructor looks up the online-service,
 * setup and report rows by id in the inflated view and assigns each to its item field, which
 * initView then wires with click listeners. unbind clears nothing.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

public class FtMIneOtherSeviceItemView_ViewBinding implements Unbinder {
    @UiThread
    public FtMIneOtherSeviceItemView_ViewBinding(FtMIneOtherSeviceItemView target, View source) {
        // These required lookups throw if an id is missing from the layout, so none of the three
        // fields is left null.
        target.mRelativeLayoutService = Utils.findRequiredViewAsType(source, R.id.rl_online_service, "field 'mRelativeLayoutService'", RelativeLayout.class);
        target.mRelativeLayoutSetup = Utils.findRequiredViewAsType(source, R.id.rl_setup, "field 'mRelativeLayoutSetup'", RelativeLayout.class);
        target.mRelativeLayoutReport = Utils.findRequiredViewAsType(source, R.id.rl_report, "field 'mRelativeLayoutReport'", RelativeLayout.class);
    }


    @Override
    public void unbind() {
    }
}
