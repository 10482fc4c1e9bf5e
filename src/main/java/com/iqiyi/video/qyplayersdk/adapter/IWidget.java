/*
 * Host-filled UI helpers: a two-button dialog and toasts. PlayerToastUtils sends all its toasts
 * through defaultToast(Context, String, int).
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/** Player SDK adapter slot that the host app fills (see PlayerWidgetAdapter). */
public interface IWidget {
    void showCustomDialog(Activity activity, String hint, String basicButtonString, String preferentialButtonString, DialogInterface.OnClickListener leftClickListener, DialogInterface.OnClickListener rightClickListener);

    void defaultToast(Context context, String msg, int duration);

    /**
     * This overload takes an untyped message plus gravity and x and y offsets.
     */
    void defaultToast(Context context, Object obj, int gravity, int xOffset, int yOffset, int duration);

}
