/*
 * Builds a loading popup in code each time showLoading is called and shows it at once.
 */
package org.velreren.basecore.widget.toastview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.ui.DimenUtils;

/** A small dialog in the middle of the screen that shows a loading spinner with a text. */
public class BaseToastView extends Dialog {

    public BaseToastView(@NonNull Context context) {
        super(context);
    }

    /**
     * Replaces any earlier content with a new box, so calling again only swaps the text. The
     * window's own background is made transparent, so only the 0xCC000000 box (black at about 80%
     * opacity) shows. Outside taps are ignored, but back still cancels because cancelable keeps
     * its default.
     */
    public void showLoading(CharSequence text) {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = DimenUtils.dipToPx(getContext(), 16f);
        box.setPadding(padding, padding, padding, padding);
        box.setBackgroundColor(0xCC000000);
        box.addView(new ProgressBar(getContext()));
        TextView message = new TextView(getContext());
        message.setTextColor(Color.WHITE);
        message.setText(text);
        box.addView(message);
        setContentView(box);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
        show();
    }
}
