/*
 * Shows short text hints in a pill that slides in from the left, stays for a while and then fades
 * out, one hint at a time. Chat messages of types 1101 and 1100 with non-empty text are posted to
 * the UI thread and put in a bounded queue. showNextHint takes the next hint only while no
 * animation runs. slideIn and fadeOut chain through their end callbacks, and fadeOut's end calls
 * showNextHint again, so the queue drains one hint per cycle. isAnimating is the busy flag these
 * steps share, and setupView must run before any message arrives because showNextHint writes to
 * hintView.
 */
package com.velreren.zt.live.room.liveroom.shop;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerLinearLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.MsgInfoListener;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 提示文字，从左侧滑入、淡出的view
 */
public class IndentView extends AbsPlayerLinearLayout {

    /**
     * Label inside the inflated layout; it stays null until initContext runs.
     */
    private TextView hintView = null;
    /**
     * True from the moment showNextHint takes a hint until that hint's fade ends or is cancelled;
     * while it is true, new hints only wait in the queue.
     */
    private boolean isAnimating = false;
    /**
     * Holds at most 20 pending hints, and enqueueHint drops the oldest to make room, so a burst of
     * 25 arriving while a hint is on screen keeps only the last 20.
     */
    private ArrayBlockingQueue<HintMessage> messageQueue = new ArrayBlockingQueue<>(20);

    public IndentView(Context context) {
        super(context);
    }

    public IndentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * getHandler is null while the view is detached, so hints that arrive then are dropped rather
     * than queued; when the view is attached, the work is posted so the queue and the views are
     * touched on the UI thread.
     */
    private MsgInfoListener messageListener = new MsgInfoListener() {
        @Override
        public void onMsgInfo(final MsgInfo info) {
            // Both message types take the same path.
            if (info.getMsgType() == 1101) {
                if (getHandler() != null && !TextUtils.isEmpty(info.getMessage())) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            enqueueHint(info.getMessage());
                        }
                    });
                }
            } else if (info.getMsgType() == 1100) {
                if (getHandler() != null && !TextUtils.isEmpty(info.getMessage())) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            enqueueHint(info.getMessage());
                        }
                    });
                }
            }
        }
    };

    /**
     * Accepts non-empty text only and tries to show it at once, which does nothing while another
     * hint is animating.
     */
    private void enqueueHint(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Frees one slot when the queue is full, so the offer below always succeeds.
        if (messageQueue.remainingCapacity() <= 0) {
            messageQueue.poll();
        }
        messageQueue.offer(new HintMessage(text));
        showNextHint();
    }

    /**
     * Moves the view fully to the left of its parent, then animates it back to its laid-out place
     * over 300 ms with deceleration.
     */
    private void slideIn() {
        setAlpha(1f);
        // Example: left 24 px and width 200 px give -224, so the view spans -200 to 0 and starts
        // out of sight.
        float translationX = -(getWidth() + getLeft());
        setTranslationX(translationX);

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", translationX, 0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // showNextHint already set the busy flag before posting the slide.
                isAnimating = true;
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Without a handler (detached) no fade is scheduled, and isAnimating stays true
                // until onDetachedFromWindow resets it.
                if (null != getHandler()) {
                    // The hint is held for 3000 ms normally and for 1000 ms when two or more hints
                    // are waiting, so a backlog moves faster; one waiting hint still gets 3000.
                    int delayTime = 3000;
                    if (messageQueue.size() > 1) {
                        delayTime = 1000;
                    }
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fadeOut();
                        }
                    }, delayTime);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Fades to transparent over 300 ms; the end callback is what hands control back to the queue.
     */
    private void fadeOut() {
        setAlpha(1f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is cleared before showNextHint so that call can take the next hint;
                // INVISIBLE keeps the view's space in the layout.
                isAnimating = false;
                setVisibility(INVISIBLE);
                showNextHint();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade clears the busy flag but does not start the next hint; a later
                // enqueueHint will do that.
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();

    }

    /**
     * The flag is set synchronously before posting, so a second call in the same turn sees the
     * view as busy and leaves its hint queued.
     */
    private void showNextHint() {
        if (!isAnimating) {
            HintMessage msg = messageQueue.poll();
            if (null != msg) {
                hintView.setText(msg.getText());
                isAnimating = true;
                // slideIn runs on a later turn of the UI thread, after setText has requested a new
                // layout.
                post(new Runnable() {
                    @Override
                    public void run() {
                        slideIn();
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public IPlayerBtn.LayoutInfo getLayoutInfo() {
        // Wraps the text width, is 22 dp tall, and sits above the full-screen portrait chat list
        // with 8 dp bottom and left margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(22));
        params.addRule(RelativeLayout.ABOVE, R.id.zt_player_port_full_chatlist);
        params.bottomMargin = DensityUtils.dp2px(8);
        params.leftMargin = DensityUtils.dp2px(8);
        return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.CUSTOM, params);
    }

    @Override
    public long getBtnId() {
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending fades and slides; resetting the flag lets queued hints play again once the
        // view is attached and a new hint arrives.
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        isAnimating = false;
    }

    @Override
    public void release() {
        super.release();
        // Uses the same type list as setupView, so the listener registered there is removed.
        ChatManager.getInstance().unregisterListener(new int[]{1101, 1100}, messageListener);
    }

    @Override
    protected void setupView(Context context) {

        initContext(context);
        // Inflation comes first so that hintView exists before any message can reach showNextHint.
        ChatManager.getInstance().registerListener(new int[]{1101, 1100}, messageListener);
    }

    private void initContext(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zt_indent_view, this);
        setBackgroundResource(R.drawable.bg_indent_view);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        // Stays hidden until the first slide starts.
        setVisibility(INVISIBLE);
        hintView = findViewById(R.id.tv_hint);
    }

    @Override
    public void setHidden(boolean hidden) {

    }

    @Override
    public void onHide() {

    }

    /**
     * Holds the text of one queued hint.
     */
    private static class HintMessage {
        String text;

        public HintMessage(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
