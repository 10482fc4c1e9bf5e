/*
 * Dialog-style view that shows a network tip with a don't-show-again checkbox. Confirm stores a
 * preference flag, sends message 1235 to the fragment and dismisses; cancel only dismisses. show
 * resets the checkbox, so each display starts from the same state.
 */
package com.iqiyi.mall.rainbow.ui.publish.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.UiBaseView;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.rainbow.R;

public class NetworkTipsView extends UiBaseView {
    private CheckBox cb_noTips;
    private RelativeLayout rl_dialog;
    private TextView tv_cancel, tv_confirm;

    public NetworkTipsView(BaseUiFragment fragment, ViewGroup parentView) {
        super(fragment, parentView);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.view_publish_network_tips;
    }

    @Override
    protected void initView(Context context, View view) {
        cb_noTips = view.findViewById(R.id.cb_noTips);
        rl_dialog = view.findViewById(R.id.rl_dialog);
        tv_cancel = view.findViewById(com.iqiyi.rainbow.R.id.tv_cancel);
        tv_confirm = view.findViewById(R.id.tv_confirm);

        cb_noTips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        // Android marks a view clickable even when the listener passed is null, so taps on the
        // root backdrop are consumed instead of reaching the views behind the dialog.
        getView().setOnClickListener(null);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is the inverse of the checkbox: checking it stores false,
                // leaving it unchecked stores true.
                AppPrefs.getInstance().putBoolean("KEY_PUBLISH_NETWORK_WIFI", !cb_noTips.isChecked());
                getFragment().obtainMessage(1235);

                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Unchecking before super.show stops a choice left in a dialog that was cancelled from
        // carrying over to the next display.
        cb_noTips.setChecked(false);
        super.show();
    }
}
