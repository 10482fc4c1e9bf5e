/*
 * Extends the player's error mask with a feedback text, added once below its content, and routes
 * clicks between two optional listeners. A tap on the feedback text goes only to the
 * FeedbackListener. A tap on the retry control notifies the RoomEventListener first and then runs
 * the base mask's own click handling. Either listener may be set at any time before a click; when
 * one is absent, its notification is skipped.
 */
package com.velreren.zt.live.room.liveroom.playctrl.masks;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.masklayer.overlay.ErrorMaskView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.RoomEventListener;
import com.velreren.zt.live.room.liveroom.widget.FeedbackListener;

/**
 * The room's error mask: the player's error mask, whose retry also asks the room to load again
 * (the room decides whether it needs to), with a feedback link under it.
 */
public class ErrorMaskLayer extends ErrorMaskView {

    private final Activity activity;
    private RoomEventListener retryListener;
    private FeedbackListener feedbackListener;
    private TextView feedbackView;

    public ErrorMaskLayer(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setRetryListener(RoomEventListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    @Override
    public View getView() {
        View root = super.getView();
        // feedbackView also serves as an added-once flag, so repeated getView calls do not stack
        // extra links. Nothing is added if the base root is not a ViewGroup.
        if (feedbackView == null && root instanceof ViewGroup) {
            feedbackView = new TextView(activity);
            feedbackView.setId(R.id.zt_error_mask_feedback);
            feedbackView.setText(R.string.zt_live_play_feedback);
            feedbackView.setTextColor(Color.parseColor("#FFBBBBBB"));
            // The mask itself is the listener, so the id set above is how onClick tells this text
            // apart from the base mask's own views.
            feedbackView.setOnClickListener(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            ((ViewGroup) root).addView(feedbackView, lp);
        }
        return root;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.zt_error_mask_feedback) {
            if (feedbackListener != null) {
                feedbackListener.onFeedback();
            }
            // Returns early so a feedback tap never reaches the base handler.
            return;
        }
        // Retry notifies the room first and still falls through to super, so the base mask's own
        // retry handling runs as well.
        if (view.getId() == R.id.tv_retry && retryListener != null) {
            retryListener.onRoomEvent();
        }
        super.onClick(view);
    }
}
