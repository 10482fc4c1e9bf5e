/*
 * Shows short entry notices, an avatar and a nickname, one at a time in a pill that slides in from
 * the left, stays three seconds and fades out. addMessage queues up to 20 notices, dropping the
 * oldest when full, and showNextMessage takes the next one only while no animation is running. The
 * end of each fade clears the animating flag and pulls the next notice, so a burst of calls plays
 * back in order at about four seconds each. Attaching to a window resumes the queue, and detaching
 * removes the pending fade and resets the view.
 */
package com.iqiyi.mall.rainbow.ui.live;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.rainbow.R;

import java.util.concurrent.ArrayBlockingQueue;

public class IndentView extends LinearLayout {

    private SimpleDraweeView avatarView = null;
    private TextView nicknameView = null;
    /**
     * True from the slide-in start until the fade-out ends or is cancelled; while true, new
     * notices wait in the queue.
     */
    private boolean animating = false;
    /**
     * Capacity 20; addMessage keeps the newest 20 by discarding the head before offering.
     */
    private ArrayBlockingQueue<IndentItem> messageQueue = new ArrayBlockingQueue<>(20);

    /**
     * Kept in one field so onDetachedFromWindow can remove exactly this callback from the handler.
     */
    private final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            fadeOutAndHide();
        }
    };

    public IndentView(Context context) {
        super(context);
        initView(context);
    }

    public IndentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.rainbow_indent_view, this);
        setBackgroundResource(R.drawable.bg_4c000000_r18);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Starts hidden; slideIn makes it visible when its animation begins.
        setVisibility(INVISIBLE);
        avatarView = findViewById(R.id.img_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
    }

    public void addMessage(String avatarUrl, String nickname) {
        // Notices without a nickname are dropped, while a null avatar URL is accepted.
        if (TextUtils.isEmpty(nickname)) {
            return;
        }

        if (messageQueue.remainingCapacity() <= 0) {
            // When full, the oldest waiting notice is discarded so the offer below succeeds; for
            // example a 21st waiting notice pushes out the first.
            messageQueue.poll();
        }
        messageQueue.offer(new IndentItem(avatarUrl, nickname));

        // Shows the notice at once if idle; otherwise it waits for the current fade to finish.
        showNextMessage();
    }

    private void showNextMessage() {
        if (animating) {
            return;
        }

        // An empty queue gives null and nothing happens.
        IndentItem item = messageQueue.poll();
        if (item != null) {
            avatarView.setImageURI(item.getAvatarUrl());
            nicknameView.setText(item.getNickname());
            slideIn();
        }
    }

    private void slideIn() {
        // Resets alpha because the previous fade left it at 0.
        setAlpha(1.0f);
        // Starts the negated width, in pixels, off to the left and animates to 0 over
        // 500 ms.
        setTranslationX(-getWidth());
        // Before layout getWidth() is 0, so the slide covers no distance and the pill just appears
        // in place.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(this, "translationX",
                -getWidth(), 0.0f);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.setDuration(500);
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view becomes visible here, already moved off to the left by the translation
                // set in slideIn.
                animating = true;
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // getHandler() is null while the view is not attached, and then no fade is
                // scheduled.
                if (getHandler() != null) {
                    // The pill stays fully shown for 3000 ms before fadeOutAndHide runs.
                    getHandler().postDelayed(fadeRunnable, 3000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideAnimator.start();
    }

    private void fadeOutAndHide() {
        setAlpha(1.0f);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        fadeAnimator.setInterpolator(new DecelerateInterpolator());
        fadeAnimator.setDuration(500);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag before showNextMessage lets it take the next queued notice
                // instead of returning early.
                animating = false;
                setVisibility(INVISIBLE);
                showNextMessage();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel only clears the flag; the view is not hidden here and nothing further
                // is pulled from the queue.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the queue on attach, covering notices added while the view was detached.
        showNextMessage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getHandler() != null) {
            // Removes this view's scheduled fade.
            getHandler().removeCallbacks(fadeRunnable);
        }
        // Resetting the state lets the next attach start from a hidden, idle view.
        animating = false;
        setVisibility(INVISIBLE);
    }

    private static class IndentItem {
        String avatarUrl;
        String nickname;

        public IndentItem(String avatarUrl, String nickname) {
            this.avatarUrl = avatarUrl;
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
