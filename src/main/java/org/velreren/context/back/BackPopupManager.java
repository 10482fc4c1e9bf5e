/*
 * Holds, in one shared instance, how to return to the app that opened a page, and puts a "back"
 * button on pages that ask for it. Callers fill the shared BackPopupInfo piece by piece through
 * the setters. attachPage reads it to decide whether to add a TextView to the activity's content
 * frame. Clicking the button tells the listener, starts the intent built by backIntent if there is
 * one, removes the button and then reports the dismissal. All calls share the single info object
 * and the single listener.
 */
package org.velreren.context.back;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.velreren.context.back.listener.BackPopupListener;

/**
 * Keeps the way back to the app that opened a page from its scheme, and shows a "back" button on
 * the pages attached to it while it is active. Clicking the button opens that app again.
 */
public class BackPopupManager {
    /**
     * Created eagerly when the class loads, so every caller shares the same info, active flag and
     * listener.
     */
    private static final BackPopupManager INSTANCE = new BackPopupManager();

    /**
     * One mutable record whose fields the setters overwrite in place; the last value written to a
     * field wins.
     */
    private final BackPopupInfo info = new BackPopupInfo();
    /**
     * Starts true, so a button is attached as soon as a way back is known unless setActive(false)
     * is called first.
     */
    private boolean active = true;
    private BackPopupListener listener;

    public static BackPopupManager getInstance() {
        return INSTANCE;
    }

    /** The way back, or null when none is known. */
    public BackPopupInfo getBackPopupInfo() {
        // Returns the live shared object rather than a snapshot, so later setter calls show
        // through a reference obtained earlier.
        return info.isEnabled() ? info : null;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Sets action and content together; setAction also writes action, so whichever call comes last
     * decides it.
     */
    public void setBackInfo(String action, String content) {
        info.action = action;
        info.content = content;
    }

    public void setPackageName(Context context, String packageName) {
        info.packageName = packageName;
    }

    public void setSid(Context context, String sid) {
        info.sid = sid;
    }

    public void setAction(String action) {
        info.action = action;
    }

    public void setBackListener(BackPopupListener listener) {
        this.listener = listener;
    }

    /** Shows the back button on the page when active and a way back is known. */
    public void attachPage(final Activity activity, String pageName) {
        // Returns without a button when inactive, when neither a package nor an action is known,
        // or when there is no activity.
        if (!active || !info.isEnabled() || activity == null) {
            return;
        }
        // The button goes into the window's content frame, above the page's own layout; without
        // that frame there is nothing to attach to.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // A new button is made on every call, so attaching the same page twice adds two buttons.
        final TextView back = new TextView(activity);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        // ARGB colour: alpha 0xCC (204 of 255, about 80% opaque) over dark grey.
        back.setBackgroundColor(0xCC333333);
        back.setPadding(24, 12, 24, 12);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after attachPage still
                // hears the click.
                if (listener != null) {
                    listener.onClick(v);
                }
                // When backIntent returns null nothing is started, but the button is still removed
                // and onDismiss still fires.
                Intent intent = backIntent(activity);
                if (intent != null) {
                    // The activity is only used to start another app here, so the intent gets its
                    // own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException ignore) {
                        // the calling app is gone; the button just goes away
                    }
                }
                ((ViewGroup) v.getParent()).removeView(v);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // Placed at the start edge and centred vertically; FrameLayout params match the layout
        // type of the content frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        content.addView(back, lp);
        // onShow fires only after the button is actually in the layout, never on the early returns
        // above.
        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * Prefers the package's launch intent. Otherwise it falls back to an intent for the action,
     * pinned to the package if one is set. For example, if package "a.b" has no launch intent and
     * the action is "x.y", the result is Intent("x.y") limited to "a.b". It returns null when
     * neither gives an intent.
     */
    private Intent backIntent(Context context) {
        if (info.packageName != null && !info.packageName.isEmpty()) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
            if (launch != null) {
                return launch;
            }
        }
        if (info.action != null && !info.action.isEmpty()) {
            Intent intent = new Intent(info.action);
            if (info.packageName != null && !info.packageName.isEmpty()) {
                intent.setPackage(info.packageName);
            }
            return intent;
        }
        return null;
    }
}
