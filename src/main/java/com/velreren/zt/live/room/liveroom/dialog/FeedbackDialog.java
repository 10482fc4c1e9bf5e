/*
 * Collects a contact phone number for a buffering complaint and sends it through PlayFeedback
 * along with the player's current rate description. The layout is inflated from the Activity that
 * owns the dialog. Both the submit and close buttons dismiss the dialog, and outside touches do
 * not cancel it.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.PlayFeedback;

public class FeedbackDialog extends Dialog {

    private final Context context;
    private EditText phoneEdit;
    private final LiveVideoView videoView;

    public FeedbackDialog(Context context, LiveVideoView videoView) {
        super(context, R.style.FollowDialogStyle);
        this.context = context;
        this.videoView = videoView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the context to Activity, so the dialog must be constructed with an Activity
        // context.
        View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_buffering_feedback, null);
        initViews(contentView);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view holds focus, the touch only hides the soft keyboard and returns that result,
        // skipping the default touch handling.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.onTouchEvent(event);
    }

    private void initViews(View contentView) {
        TextView submitButton = contentView.findViewById(R.id.tv_submit);
        phoneEdit = contentView.findViewById(R.id.et_phone);
        ImageView closeButton = contentView.findViewById(R.id.img_close);
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        // Shows a number keyboard. The text is still sent as typed, even when empty.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the rate at submit time rather than when the dialog opened.
                String rate = videoView.getCurrentRate().getDescription();
                PlayFeedback.sendFeedback(context, context.getString(R.string.feedback_buffering),
                        phoneEdit.getText().toString(), "iqiyi_live_feedback", rate);
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
