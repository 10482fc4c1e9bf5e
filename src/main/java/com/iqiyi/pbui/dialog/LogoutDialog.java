/*
 * A logout confirmation dialog, shown without a title on a transparent window in the centre of the
 * screen. onCreateView inflates the layout and styles the dialog window. Each onResume then finds
 * the buttons, sets the banner image and wires the two clicks. The confirm button runs the
 * listener given through setConfirmListener and then dismisses the dialog. show is wrapped so that
 * an exception from showing is logged instead of thrown.
 */
package com.iqiyi.pbui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.psdk.base.utils.PsdkLog;
import com.iqiyi.psdk.baseui.R;

import psdk.v.PDV;
import psdk.v.PRL;

public class LogoutDialog extends DialogFragment {
    private TextView confirmButton;
    private View.OnClickListener confirmListener;
    private View rootView;
    private PRL cancelButton;

    public LogoutDialog() {
    }

    @Override
    public void onResume() {
        // initViews runs on every resume, not once, so the views are looked up and the listeners
        // set again each time. It needs rootView, which onCreateView has set by then.
        initViews();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.psdk_logout, container, false);
        // requestFeature has to run before the dialog window gets its content, which is why it is
        // done here while the view is still being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;
        return rootView;
    }

    private void initViews() {
        cancelButton = (PRL) rootView.findViewById(R.id.tv_left);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_right);
        PDV view = (PDV) rootView.findViewById(R.id.container);
        view.setImageURI(Uri.parse("http://images.example/common/logout_banner.png"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The listener receives null instead of the clicked view, so it cannot use its
                    // argument.
                    confirmListener.onClick(null);
                }
                // The dialog is dismissed whether or not a listener was set.
                dismiss();
            }
        });
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show commits a fragment transaction, which can throw, for example after the host's
        // state has been saved; the error message is then logged and the dialog simply does not
        // appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            PsdkLog.log("logout fragment", e.getMessage());
        }
    }
}
