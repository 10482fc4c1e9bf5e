/*
 * Builds a Toast from a shared layout. build() inflates it, fills in either a custom view or the
 * message text with an optional icon, applies named styles, then sets the stored duration, gravity
 * and offsets. Styling goes through a ToastTextStyler, taken from this builder or else from the
 * default held by ToastUtils. Each view is styled by a name looked up in resourceNames under its
 * view id. The views that applyTextStyles() reads are only found inside build(), so that method
 * does nothing before build() has run.
 */
package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.DimenUtils;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.widget.toast.R;

public class ToastBuilder {
    // Created once on class load; the instance is not kept.
    static {
        new Handler(Looper.getMainLooper());
    }

    private int duration;
    private Toast toast;
    private Context context;
    private CharSequence text;
    private int gravity;
    private int xOffset;
    private int yOffset;
    private Drawable background = null;
    private LinearLayout container;
    private boolean dark = false;
    private Drawable icon = null;
    private ImageView iconView;
    @Nullable
    private View customView = null;
    private static int offsetDp = 75;
    private TextView messageView;
    /**
     * Maps a view id to the style name handed to the styler; an id with no entry or with an empty
     * name is left unstyled.
     */
    private SparseArray<String> resourceNames;
    private ToastTextStyler styler = null;

    public static final int containerId = R.id.container;
    public static final int iconId = R.id.icon;
    public static final int messageId = R.id.message;

    public ToastBuilder(Context context) {
        // Duration 0 is Toast.LENGTH_SHORT, and the gravity below places the toast at bottom
        // centre, raised by the converted offsetDp.
        this.duration = 0;
        this.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        this.xOffset = 0;
        this.yOffset = DimenUtils.dipToPx(context, offsetDp);
        this.resourceNames = new SparseArray<>();
        this.context = context;
        // Only the message and the container get names here; iconId has no entry, so
        // applyTextStyles skips the icon unless a name is added for it.
        this.resourceNames.put(messageId, "base_view_toast_1_text");
        this.resourceNames.put(containerId, "base_view_toast_1_bg");
    }

    /**
     * Prefers the styler set on this builder, then ToastUtils.defaultStyler; a null result turns
     * applyStyle into a no-op.
     */
    private ToastTextStyler resolveStyler() {
        ToastTextStyler toastTextStyler;
        if (styler != null) {
            toastTextStyler = styler;
        } else if (ToastUtils.defaultStyler != null) {
            toastTextStyler = ToastUtils.defaultStyler;
        } else {
            toastTextStyler = null;
        }

        return toastTextStyler;
    }

    public ToastBuilder setMessage(CharSequence text) {
        this.text = text;
        return this;
    }

    public ToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Toast build() {
        this.toast = ToastUtils.makeToast(this.context);
        View toastRoot = LayoutInflater.from(this.context).inflate(R.layout.stand_toast_temp, null);
        this.container = toastRoot.findViewById(R.id.container);
        // A background set on the builder replaces the container's background from the layout;
        // otherwise the layout's own background stays.
        if (this.background != null) {
            this.container.setBackgroundDrawable(this.background);
        }

        // A custom view replaces all of the container's children, so messageView and iconView are
        // not looked up in this branch and keep whatever they held before.
        if (this.customView != null) {
            this.container.removeAllViews();
            this.container.addView(this.customView, new LinearLayout.LayoutParams(-2, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            this.messageView = toastRoot.findViewById(R.id.message);
            this.messageView.setText(this.text);
            alignTextByLines(messageView);

            this.iconView = toastRoot.findViewById(R.id.icon);
            // With no icon the view is set to GONE, so it takes no space, and applyStyle later
            // skips it because it is not VISIBLE.
            if (this.icon != null) {
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageDrawable(icon);
            } else {
                this.iconView.setVisibility(View.GONE);
            }
        }
        this.applyTextStyles();
        this.toast.setView(toastRoot);

        this.toast.setDuration(this.duration);
        this.toast.setGravity(this.gravity, this.xOffset, this.yOffset);
        return this.toast;
    }

    public void applyTextStyles() {
        if (this.container != null && !TextUtils.isEmpty(this.resourceNames.get(ToastBuilder.containerId))) {
            this.applyStyle(this.container, this.resourceNames.get(ToastBuilder.containerId));
        }

        if (this.messageView != null && !TextUtils.isEmpty(this.resourceNames.get(ToastBuilder.messageId))) {
            this.applyStyle(this.messageView, this.resourceNames.get(ToastBuilder.messageId));
        }

        if (this.iconView != null && !TextUtils.isEmpty(this.resourceNames.get(ToastBuilder.iconId))) {
            this.applyStyle(this.iconView, this.resourceNames.get(ToastBuilder.iconId));
        }
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not visible.
     */
    private boolean isVisible(View view) {
        boolean isInvisible = view.getVisibility() == View.VISIBLE;
        return isInvisible;
    }

    private void applyStyle(@NonNull View view, String resourceName) {
        ToastTextStyler textStyler = this.resolveStyler();
        if (textStyler == null || TextUtils.isEmpty(resourceName) || !this.isVisible(view)) {
            return;
        }
        // When the builder asks for dark and the view's context is not already in a dark theme,
        // the styler gets the "dark" theme; in every other case the plain style is used.
        if (this.dark && !ThemeUtils.isDarkTheme(view.getContext())) {
            textStyler.setTextWithTheme(this.context, view, resourceName, "dark");
        } else {
            textStyler.setText(this.context, view, resourceName);
        }

    }

    /**
     * The line count is read in a posted runnable so that it is taken after the text has been laid
     * out. Several lines align left (Gravity.LEFT, 3), and a single line is centred
     * (Gravity.CENTER, 17).
     */
    private static void alignTextByLines(final TextView textView) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (textView.getLineCount() > 1) {
                    textView.setGravity(3);
                } else {
                    textView.setGravity(17);
                }

            }
        });
    }
}
