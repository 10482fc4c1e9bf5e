/*
 * Static helpers that show toasts built on the application context. The show and showToast calls
 * end in defaultToast with a short duration, and the defaultToast and show variants return without
 * showing anything when the context or message is null.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** Short messages to the user as toasts. */
public class ToastUtils {
    public static Toast makeToast(Context context) {
        // Returns an empty toast that is not shown; the caller must give it a view and show it.
        return new Toast(context.getApplicationContext());
    }

    public static void defaultToast(Context context, CharSequence msg, int duration) {
        if (context == null || msg == null) return;
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }

    /** The message is a string resource id or anything else shown as text. */
    public static void defaultToast(Context context, Object msg, int gravity, int xOffset, int yOffset, int duration) {
        if (context == null || msg == null) return;
        // Any Integer is taken as a string resource id, so Integer 5 is looked up, not shown as 5;
        // other objects are shown through String.valueOf.
        CharSequence text = msg instanceof Integer ? context.getString((Integer) msg)
                : msg instanceof CharSequence ? (CharSequence) msg : String.valueOf(msg);
        defaultToast(context, text, gravity, xOffset, yOffset, duration);
    }

    public static void defaultToast(Context context, CharSequence msg, int gravity, int xOffset, int yOffset, int duration) {
        if (context == null || msg == null) return;
        Toast t = Toast.makeText(context.getApplicationContext(), msg, duration);
        // A gravity of 0 means the toast is centred.
        t.setGravity(gravity == 0 ? Gravity.CENTER : gravity, xOffset, yOffset);
        t.show();
    }

    public static void show(Context context, int msgRes) {
        if (context == null) return;
        // getString throws Resources.NotFoundException for an id with no string.
        show(context, context.getString(msgRes));
    }

    public static void show(Context context, CharSequence msg) {
        defaultToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence msg) {
        defaultToast(context, msg, Toast.LENGTH_SHORT);
    }
}
