/*
 * Entrance view that inflates its layout into itself and keeps the countdown timer view found
 * there. On request it hands itself and that timer to InteractVoteManager's singleton. Every
 * constructor ends in initView, so timerView is looked up before registerEntrance can be called.
 */
package com.velreren.zt.live.room.liveroom.interactvote.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteManager;

public class InteractVoteEntrance extends FrameLayout {

    private VoteCountDownTimerView timerView;

    public InteractVoteEntrance(Context context) {
        this(context, null);
    }

    public InteractVoteEntrance(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractVoteEntrance(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InteractVoteEntrance(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    private void initView(Context context){
        inflate(getContext(), R.layout.layout_interact_vote_entrance, this);
        // Clipping is turned off so children may draw past this frame's bounds.
        setClipChildren(false);
        timerView = findViewById(R.id.interact_vote_timer_view);
    }

    public void registerEntrance() {
        InteractVoteManager.getInstance().registerEntrance(this, timerView);
    }
}
