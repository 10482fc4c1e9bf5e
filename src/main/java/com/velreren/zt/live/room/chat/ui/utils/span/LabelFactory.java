/*
 * Maps a user label code to a centered badge span: 1, 2 and 3 select the admin, anchor and
 * supervisor drawables. Any other code returns null, so callers must check the result before
 * adding it to text.
 */
package com.velreren.zt.live.room.chat.ui.utils.span;

import android.content.Context;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.chat.R;

public class LabelFactory {

    public static Object createLabel(Context context, int userLabel) {
        int res = 0;
        switch (userLabel) {
            case 1:
                res = R.drawable.zt_chat_bg_admin_label;
                break;
            case 2:
                res = R.drawable.zt_chat_bg_anchor_label;
                break;
            case 3:
                res = R.drawable.zt_chat_bg_supervisor_label;
                break;
        }
        if (res > 0) {
            DrawableSpan drawableSpan = new CenteredDrawableSpan(context, res, 0, DensityUtils.dpToPx(5f));
            // Replaces the intrinsic size with a 20 dp square, keeping a 5 dp gap after the badge
            // through extraWidth.
            drawableSpan.resize(DensityUtils.dpToPx(20f), DensityUtils.dpToPx(20f));
            return drawableSpan;
        }
        return null;
    }
}
