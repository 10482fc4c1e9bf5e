/*
 * Wraps an AlertDialog list. setItems and setOnItemClickListener only store state, and showDialog
 * builds the dialog on its first call and reuses it after that.
 */
package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;

/** A list of choices; a chosen item goes to the item listener with its position. */
public class ListItemDialog {
    private final Activity activity;
    private String[] items;
    private AdapterView.OnItemClickListener listener;
    private AlertDialog dialog;

    public ListItemDialog(Activity activity) {
        this.activity = activity;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        // Because the dialog is built once, items set after the first showDialog are not shown.
        // The listener is read at click time, so a later listener does take effect.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        // The clicked index is passed as both position and id, with a null parent
                        // and view.
                        listener.onItemClick(null, null, which, which);
                    }
                }
            }).create();
        }
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
