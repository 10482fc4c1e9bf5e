/*
 * Shows short toasts one at a time: the single static Toast is cancelled before a new one replaces
 * it, and the synchronized String overload guards that shared field.
 */
package com.velreren.zt.live.room.chat.ui.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtils {

    private static Toast toast = null;

    public static void show(Context context, @StringRes int resource) {
        show(context, (String) context.getResources().getText(resource));
    }

    public static synchronized void show(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        // The previous toast has already been cancelled at this point, so a null context clears
        // the current toast without showing a new one.
        if (context == null)
            return;
        // Built on the application context, so the stored static Toast does not refer to the
        // caller's Activity.
        toast = Toast.makeText(context.getApplicationContext(), (CharSequence) null, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }
}
