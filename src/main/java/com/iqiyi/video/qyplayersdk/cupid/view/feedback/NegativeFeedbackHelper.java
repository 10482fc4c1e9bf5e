/*
 * Fills a given container with one white text line per feedback reason of an ad. A click on a line
 * reports that reason's id to CupidAdEventReporter as a negativeFeedback update for the ad, closes
 * the panel, then calls the callback. The container passed to show is kept, so dismiss can later
 * hide its parent.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.norvabex.cupid.constant.AdEvent;

/**
 * The negative feedback panel of an ad shown in the full-screen player: one line for each reason
 * the ad gives; picking one reports it for the ad and closes the panel.
 */
public class NegativeFeedbackHelper {
    private final Context context;
    private ViewGroup panel;

    public NegativeFeedbackHelper(Context context) {
        this.context = context;
    }

    public void show(ViewGroup contentLayout, final CupidAD<?> ad, final NegativeFeedbackCallback callback) {
        panel = contentLayout;
        // Old lines are cleared even when the ad has no reasons, so an ad without feedback data
        // leaves the container empty instead of showing a previous ad's lines.
        contentLayout.removeAllViews();
        if (ad.getFeedbackDatas() == null) {
            return;
        }
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(lines);
        // Each listener captures its own final reason, so a click reports that line's id rather
        // than the last reason's id.
        for (final CupidAD.FeedbackData reason : ad.getFeedbackDatas()) {
            TextView line = new TextView(context);
            line.setText(reason.name);
            line.setTextColor(0xFFFFFFFF);
            line.setPadding(24, 16, 24, 16);
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CupidAdEventReporter.updateAdInfo(ad.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO, "negativeFeedback",
                            String.valueOf(reason.id));
                    // dismiss runs before the callback, so the panel is already hidden when the
                    // callback fires.
                    dismiss();
                    if (callback != null) {
                        callback.onFeedbackClicked();
                    }
                }
            });
            lines.addView(line);
        }
    }

    /** Closes the panel (the container that holds it). */
    public void dismiss() {
        // Hides the container's parent, not the container itself. Before show is called panel is
        // null, and this does nothing; it also does nothing when the container has no View parent.
        if (panel != null && panel.getParent() instanceof View) {
            ((View) panel.getParent()).setVisibility(View.GONE);
        }
    }
}
