/*
 * Shows a yes/no dialog whose title comes from the caller and whose layout tweaks depend on an int
 * type, then passes the choice to a ConfirmListener. create() sets the listener and turns off
 * cancelling, and onCreate builds the layout when the dialog is first shown. Both buttons call the
 * listener, if one is set, before dismissing.
 */
package com.velreren.zt.live.room.chat.ui.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velreren.zt.live.room.chat.R;

public class ConfirmDialog extends Dialog {
    private Context context;
    private ConfirmListener listener;
    private CheckBox checkBox;
    private int type;
    private String title;

    public interface ConfirmListener {
        void onConfirm();
        void cancel();
    }

    public ConfirmDialog(Context context, int type, String title) {
        super(context, R.style.RoomManageConfirmDialog_Style);
        this.context = context;
        this.type = type;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context must be an Activity, because its layout inflater is used; any other Context
        // fails this cast.
        Activity ownerActivity = (Activity) context;
        View root = ownerActivity.getLayoutInflater().inflate(R.layout.zt_chat_dialog_room_manage_confirm, null);
        initViews(root);
        setCanceledOnTouchOutside(false);
        setContentView(root);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With cancelling turned off, back is handled here: it dismisses without calling
        // listener.cancel(), and other keys are reported as consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                return false;
        }
        return true;
    }

    public static ConfirmDialog create(Context context, int type, String title, ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context,type,title);
        dialog.setCancelable(false);
        dialog.setListener(listener);
        return dialog;
    }

    private void initViews(View root) {

        checkBox = root.findViewById(R.id.checkbox);

        TextView titleView = root.findViewById(R.id.title);
        TextView cancelView = root.findViewById(R.id.cancel);
        TextView okView = root.findViewById(R.id.ok);

        titleView.setText(title);

        // Type 1 shows the content view and the checkbox and bolds the title, type 2 sets the
        // title size to 15, and type 3 relabels the cancel button. Any other value, such as the 0
        // the presenter passes for unban and add admin, keeps the layout as inflated.
        switch (type) {
            case 1:
                root.findViewById(R.id.content).setVisibility(View.VISIBLE);
                titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                checkBox.setVisibility(View.VISIBLE);
                break;
            case 2:
                titleView.setTextSize(15f);
                break;
            case 3:
                cancelView.setText(R.string.dialog_remove_admin_cancel);
                break;
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
                dismiss();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });

    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the checkbox that initViews found, so it can only be called after the dialog has been
     * shown.
     */
    public boolean isChecked() {
        return checkBox.isChecked();
    }

}
