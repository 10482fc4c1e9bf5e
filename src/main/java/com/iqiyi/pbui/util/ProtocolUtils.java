package com.iqiyi.pbui.util;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.psdk.baseui.R;

/**
 * The "logging in means you accept the user agreement and privacy policy" line of the login pages.
 */
public class ProtocolUtils {

    public static void bindProtocolView(View contentView) {
        if (contentView == null) {
            return;
        }
        View v = contentView.findViewById(R.id.psdk_tv_protocol);
        if (v instanceof TextView) {
            bindProtocol(contentView.getContext(), (TextView) v);
        }
    }

    /** Shows the agreement line with its two documents as links. */
    public static void bindProtocol(Context context, TextView protocolView) {
        if (context == null || protocolView == null) {
            return;
        }
        protocolView.setText(Html.fromHtml(context.getString(R.string.psdk_login_protocol)));
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
