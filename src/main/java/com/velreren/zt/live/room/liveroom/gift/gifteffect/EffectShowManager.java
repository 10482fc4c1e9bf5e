/*
 * Plays effect videos one at a time on an attached AnimView, taken from a queue ordered by
 * descending priority and capped at 100 entries. enqueue filters and inserts an effect, then calls
 * playNext when nothing is playing. playNext runs on the main thread and takes the queue head; the
 * player's completion or failure callback clears the current effect and calls playNext again, so
 * the queue drains in order. Visibility is controlled through alpha, which updateAlpha recomputes
 * from canShow whenever the flags, the orientation or the current effect change. Effects can play
 * only after attach; until then they stay queued.
 */
package com.velreren.zt.live.room.liveroom.gift.gifteffect;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.animplayer.AnimView;
import com.iqiyi.animplayer.IAnimListener;
import com.velreren.zt.live.base.log.Logger;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.GiftSignView;
import com.velreren.zt.live.room.notification.MainThreadHelper;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class EffectShowManager implements NotificationCenter.NotificationObserver {
    public interface EffectFilter {
        boolean accept(@NonNull EffectInfo effect);
    }

    public interface EffectBlocker {
        boolean blocks(@Nullable EffectInfo effect);
    }


    private static volatile EffectShowManager instance = null;

    private AnimView animView = null;
    private GiftSignView signView;

    /**
     * Effect playing now; null means idle, which lets enqueue start playback.
     */
    private EffectInfo currentEffect;
    /**
     * Sorted by descending priority, with equal priorities in arrival order; index 0 plays next.
     */
    private List<EffectInfo> queue = new ArrayList<>();


    /**
     * These flags feed canShow, and each setter recomputes alpha right away.
     */
    private boolean forceHidden = false;
    private boolean suppressed = false;
    private boolean fullScreen = false;

    private EffectBlocker blocker;

    /**
     * Posts to the looper of the thread that first called getInstance.
     */
    Handler handler = new Handler();

    /**
     * The default filter accepts only effects without a start delay.
     */
    private EffectFilter filter = new EffectFilter() {
        @Override
        public boolean accept(@NonNull EffectInfo effect) {
            return effect.getStartDelay() == 0;
        }
    };

    private IAnimListener animListener = new IAnimListener() {

        @Override
        public void onVideoComplete() {
            if (currentEffect != null){
                // Counts down plays: an effect with a remaining count of 2 drops to 1 and goes
                // back to the head, replaying before any higher-priority effect queued meanwhile.
                currentEffect.setRemainingCount(currentEffect.getRemainingCount() - 1);
                if (currentEffect.getRemainingCount() > 0) {
                    queue.add(0, currentEffect);
                }
            }

            updateAlpha();

            if (currentEffect != null && currentEffect.getType() != EffectType.Light) {
                // A disabled non-Light effect had the sign view up; it fades out over 300 ms when
                // effects may show, and is hidden at once otherwise.
                if (!currentEffect.isEnabled() && signView != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            signView.setVisibility(View.VISIBLE);
                            if (canShow()) {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(signView, "alpha", 1f, 0f);
                                animator.setDuration(300);
                                animator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        signView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                                animator.start();
                            } else {
                                signView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            // Cleared before playNext so that the next head can become current.
            currentEffect = null;
            playNext();
        }

        @Override
        public void onVideoDestroy() {

        }

        @Override
        public void onFailed(int errorType, String errorMsg) {
            Logger.e("EffectShowManager", "Play anim failed, errorType = " + errorType + ", errorMsg = " + errorMsg);
            // A failed effect is dropped without counting down its plays.
            currentEffect = null;
            playNext();
        }

        @Override
        public boolean onVideoConfigReady(final com.iqiyi.animplayer.AnimConfig videoConfig) {
            return true;
        }

        @Override
        public void onVideoStart() {
            if (currentEffect != null && signView != null) {
                if (currentEffect.getType() != EffectType.Light && !currentEffect.isEnabled()) {
                    // Captured because currentEffect may have changed by the time the posted task
                    // runs.
                    final EffectInfo effect = currentEffect;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            signView.showGift(effect.getName(), effect.getImageUrl(), effect.getSubtitle(), effect.getDescription(),
                                effect.getIconUrl(), effect.getTitle(), effect.getTags());
                            signView.setVisibility(View.VISIBLE);
                            updateAlpha();
                            if (canShow()) {
                                // Fades the sign view in over 1200 ms as the video starts.
                                ObjectAnimator animator = ObjectAnimator.ofFloat(signView, "alpha", 0f, 1f);
                                animator.setDuration(1200);
                                animator.start();
                            }
                        }
                    });
                } else {
                    // Other effects hide any sign left over from a previous effect.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            signView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }

        @Override
        public void onVideoRender(int frameIndex, com.iqiyi.animplayer.AnimConfig config) {
            // empty implementation
        }
    };

    /**
     * listen to orientation changed
     */
    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_ON_ORIENTATION_CHANGED) {
            // The fullscreen state is reread from the room on every orientation change.
            fullScreen = LiveRoomManager.getInstance().getScreenMode().isFullScreen();
            updateAlpha();
        }
    }

    private boolean canShow() {
        // Example: with suppressed and forceHidden both true, a Light effect from another user
        // fails the first two clauses but passes the third, so alpha is 1.
        boolean blocking = blocker != null && blocker.blocks(currentEffect);
        // True when suppressed, fullscreen or blocked and not force-hidden; always true for the
        // current user's effect; and true for Light effects while suppressed or fullscreen, even
        // when force-hidden.
        return ((suppressed || fullScreen || blocking) && !forceHidden) ||
                (currentEffect != null && currentEffect.isCurrentUser()) ||
                ((suppressed || fullScreen) && currentEffect != null && currentEffect.getType() == EffectType.Light);
    }

    private void playNext() {
        // Posted to the main thread, so the queue and currentEffect are handled there during
        // playback.
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (queue.isEmpty())
                        return;
                    currentEffect = queue.remove(0);

                    // Alpha is recomputed before playback because canShow depends on the new
                    // current effect.
                    updateAlpha();
                    File file = new File(currentEffect.getFilePath());
                    if (null != animView && file.exists()) {
                        Logger.d("EffectShowManager", "Start play effect: " + currentEffect.getType());
                        // start playing the effect file
                        animView.startPlay(file);
                    } else if (null != animView) {
                        // the file is missing: skip to the next effect
                        currentEffect = null;
                        // Recursing posts again, so a run of missing files is skipped one post at
                        // a time.
                        playNext();
                    } else {
                        // no view: keep the effect queued until a later enqueue after attach
                        queue.add(0, currentEffect);
                        currentEffect = null;
                    }
                } catch (NoSuchElementException e) {
                    // empty queue
                }
            }
        });
    }

    public static EffectShowManager getInstance() {
        if (null == instance) {
            synchronized (EffectShowManager.class) {
                if (null == instance) {
                    instance = new EffectShowManager();
                }
            }
        }
        return instance;
    }

    private void updateAlpha() {
        boolean showAnim = canShow();

        if (null != animView) {
            animView.setAlpha(showAnim ? 1f : 0f);
        }

        if (null != signView) {
            signView.setAlpha(showAnim ? 1f : 0f);
        }
    }

    public void setForceHidden(boolean hidden) {
        forceHidden = hidden;
        updateAlpha();
    }

    public void attach(AnimView animView, GiftSignView signView) {
        if (null == animView) {
            return;
        }
        // ALog settings are static, so attaching configures logging for the whole player.
        com.iqiyi.animplayer.util.ALog.isDebug = false;
        // route the player's logs to the app logger
        com.iqiyi.animplayer.util.ALog.log = new com.iqiyi.animplayer.util.ALog.IALog(){
            @Override
            public void d(@NonNull String tag, @NonNull String msg) {
                Logger.d("EffectShowManager",msg);
            }

            @Override
            public void e(@NonNull String tag, @NonNull String msg) {
                Logger.e("EffectShowManager",msg);
            }

            @Override
            public void e(@NonNull String tag, @NonNull String msg, @Nullable Throwable e) {
                Logger.e("EffectShowManager",msg);
            }

            @Override
            public void i(@NonNull String tag, @NonNull String msg) {
                Logger.i("EffectShowManager",msg);
            }
        };

        this.signView = signView;
        this.animView = animView;
        // The completion and failure callbacks drive the queue, so effects advance only once a
        // view is attached.
        animView.setAnimListener(animListener);
        NotificationCenter.getInstance().addObserver(this,R.id.NID_ON_ORIENTATION_CHANGED);
    }

    /**
     * Drops every queued effect, stops playback and unregisters from orientation changes; signView
     * stays referenced.
     */
    public void detach() {
        if (null != queue) {
            queue.clear();
        }
        if (null != animView) {
            animView.stopPlay();
            animView = null;
        }
        NotificationCenter.getInstance().removeObserver(this,R.id.NID_ON_ORIENTATION_CHANGED);
    }

    public void setSuppressed(boolean suppressed){
        this.suppressed = suppressed;
        updateAlpha();
    }

    private void insertSorted(EffectInfo e) {
        // Walks from the tail and inserts after the last effect whose priority is at least the new
        // one, so equal priorities stay first come, first served; for example, [5,3,3] with 4
        // scans 3, 3, then 5 and becomes [5,4,3,3].
        for (int i = queue.size() - 1; i >= 0; i--) {
            EffectInfo r = queue.get(i);
            if (e.getPriority() <= r.getPriority()) {
                if (i >= queue.size()) {
                    queue.add(queue.size(), e);
                } else {
                    queue.add(i + 1, e);
                }
                return;
            }
        }
        // The new effect is higher than every queued one, or the queue is empty, so it goes to the
        // front.
        queue.add(0, e);
    }

    /**
     * Empties the queue and stops playback but keeps the view attached.
     */
    public void clear(){
        if (null != queue) {
            queue.clear();
        }
        if (null != animView) {
            animView.stopPlay();
        }
        currentEffect = null;
    }

    public void enqueue(EffectInfo effect) {
        // Effects without a file path are ignored.
        if (effect == null || TextUtils.isEmpty(effect.getFilePath())) {
            return;
        }

        if (filter != null && !filter.accept(effect)) {
            return;
        }

        // At the cap of 100, the tail (the lowest priority) is evicted only for a newcomer with
        // strictly higher priority; otherwise the newcomer is dropped.
        if (queue.size() >= 100) {
            EffectInfo r = queue.get(queue.size() - 1);
            if (effect.getPriority() > r.getPriority()) {
                queue.remove(queue.size() - 1);
                insertSorted(effect);
            }
        } else {
            insertSorted(effect);
        }

        // Playback starts only when idle; otherwise the completion callback picks up the queue.
        if (currentEffect == null) {
            playNext();
        }
    }
}
