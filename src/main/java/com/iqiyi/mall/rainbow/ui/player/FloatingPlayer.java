/*
 * Moves one app-wide video player view between its original spot in a page and a small floating
 * window, and back again. init builds the window once and registers activity tracking; prepare
 * records the player's current parent and child index; showVideo detaches the player, places it in
 * the floating container and shows the window, carrying the playback position across. restoreVideo
 * reverses the move when the window hides or permission fails. Registered listeners are told about
 * show, hide and back-to-live, and completeVideo clears all shared state so a new player can be
 * prepared. Most instance methods do nothing until init has created the window.
 */
package com.iqiyi.mall.rainbow.ui.player;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.collection.ArrayMap;

import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.activity.H5PageActivity;
import com.iqiyi.mall.rainbow.ui.custumview.ImageBrowseActivity;
import com.iqiyi.mall.rainbow.ui.live.floating.view.FloatingPermissionListener;
import com.iqiyi.mall.rainbow.ui.live.floating.view.FloatingViewStateListener;
import com.iqiyi.mall.rainbow.ui.live.floating.view.FloatingWindow;
import com.iqiyi.mall.rainbow.ui.live.floating.view.FloatingWindowBuilder;
import com.iqiyi.mall.rainbow.ui.live.floating.view.FloatingWindowMargins;
import com.iqiyi.mall.rainbow.ui.live.floating.view.StatusBarUtils;
import com.iqiyi.mall.rainbow.ui.product.ProductDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FloatingPlayer {
    private static final String TAG = "FloatingPlayer";

    /**
     * 播放器宽度
     */
    private static final int FLOATING_WIDTH = dip2px(90);

    /**
     * 播放器高度
     */
    private static final int FLOATING_HEIGHT = dip2px(160);

    public interface FloatingVideoListener {
        /**
         * 回到直播间页面，播放器隐藏，重新放回原位置
         */
        void onBackToLive();

        /**
         * 浮窗窗口出现
         */
        void onFloatingVideo();

        /**
         * 浮窗窗口隐藏
         */
        void onHideFloatingVideo();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first get(), lazily and thread-safely.
     */
    private static final class InstanceHolder {
        private static final FloatingPlayer INSTANCE = new FloatingPlayer();
    }

    /**
     * 关闭浮窗播放器
     */
    public static void complete() {
        get().completeVideo();
    }

    /**
     * dp转px
     *
     * @param dpValue dp
     * @return px
     */
    private static int dip2px(float dpValue) {
        // System resources need no Context, which is why the static size constants can call this
        // at class load.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; 102 dp at
        // density 2.75 gives 280.5+0.5 = 281.
        return (int) (dpValue * scale + 0.5f);
    }

    public static FloatingPlayer get() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param application application
     */
    public static void init(Application application) {
        get().initFloating(application);
    }

    /**
     * True only after prepare found the player inside a ViewGroup; completeVideo resets it.
     */
    public static boolean isVideoPrepared() {
        return get().mVideoPrepared;
    }

    /**
     * 准备好播放器
     *
     * @param playerView 播放器
     */
    public static void prepare(RBWPlayerView playerView) {
        get().prepareVideo(playerView);
    }

    private final List<FloatingVideoListener> mListeners = new ArrayList<>();
    private FrameLayout mVideoContainer;
    private ImageView mCloseBtn;
    private FloatingWindow mFloatWindow;
    private ViewGroup mPrevVideoParent;
    private FloatingVideoActivityLifecycleCallbacks mFloatingVideoActivityLifecycleCallbacks;
    /**
     * Saved index lets restoreVideo put the player back in the same child slot, keeping sibling
     * order.
     */
    private int mPrevVideoParentIndex = 0;
    private int mDefaultX, mDefaultY;
    boolean mVideoPrepared = false;
    private RBWPlayerView mPlayerView;

    private FloatingPlayer() {
    }

    private void removeRBWPlayerView(ViewGroup parent, RBWPlayerView view) {
        if (parent == null || view == null) {
            return;
        }
        parent.removeView(view);
    }

    private void restoreVideo(boolean isPause) {
        // Acts only while the player sits in the floating container, so a repeated hide or
        // permission failure is a no-op.
        if (mPlayerView == null || mPlayerView.getParent() != mVideoContainer) {
            return;
        }
        // Position is read before detaching so the re-added player restarts from the same point.
        int playtime = (int) mPlayerView.getQYVideoView().getCurrentPosition();
        removeRBWPlayerView(mVideoContainer, mPlayerView);
        // With no saved parent the player is only detached, yet listeners are still told the
        // window hid.
        if (mPrevVideoParent != null) {
            mPlayerView.enableFloatingPlayMode(false);
            mPrevVideoParent.addView(mPlayerView, mPrevVideoParentIndex);
            mPlayerView.getPlayerParams().setPlayTime(playtime);
            mPlayerView.start();
        }
        // Pausing after start leaves the player at the restored position but stopped.
        if (isPause) {
            mPlayerView.getQYVideoView().pause();
        }
        for (FloatingVideoListener listener : mListeners) {
            listener.onHideFloatingVideo();
        }
    }

    private void resumeVideo() {
        if (mPlayerView == null || mPlayerView.getParent() != mVideoContainer) {
            return;
        }
        // Only a paused player is restarted; one already playing is left alone.
        if (mPlayerView.isPaused()) {
            mPlayerView.start();
        }
    }

    private final FloatingPermissionListener mPermissionListener = new FloatingPermissionListener() {
        @Override
        public void onFail() {
            // Without the overlay permission the player goes back to its page, paused.
            restoreVideo(true);
        }

        @Override
        public void onSuccess() {
        }
    };

    private final FloatingViewStateListener mViewStateListener = new FloatingViewStateListener() {
        @Override
        public void onShow() {
            // Each appearance resets the window to the bottom-right default, discarding any
            // earlier drag.
            mFloatWindow.moveTo(mDefaultX, mDefaultY);
            resumeVideo();
        }

        @Override
        public void onBackToDesktop() {
            // Leaving to the desktop pauses playback but does not trigger back-to-live.
            closeVideo(true, false);
        }

        @Override
        public void onHide() {
            // Hiding restores the player to its page without pausing it.
            restoreVideo(false);
        }

        public void onDismiss() {
        }

        @Override
        public void onMoveAnimStart() {
        }

        @Override
        public void onMoveAnimEnd() {
        }

        @Override
        public void onPositionUpdate(int x, int y) {
        }
    };

    /**
     * 接受播放事件回调
     *
     * @param listener 事件监听
     */
    public void addFloatingVideoListener(FloatingVideoListener listener) {
        // Listeners added before init are dropped; null and duplicate listeners are ignored.
        if (mFloatWindow == null) {
            return;
        }
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * 关闭浮窗播放器
     *
     * @param isPause 是否暂停播放
     */
    public void closeVideo(boolean isPause) {
        closeVideo(isPause, false);
    }

    void completeVideo() {
        // Requires both init and a successful prepare; after closing with pause it drops listeners
        // and player references, so prepare must run again before showVideo can move a player.
        if (mFloatWindow != null && mVideoPrepared) {
            closeVideo(true, false);
            mListeners.clear();
            mPrevVideoParent = null;
            mPlayerView = null;
            mPrevVideoParentIndex = 0;
            mVideoPrepared = false;
        }
    }

    /**
     * 初始化
     */
    void initFloating(Application application) {
        // Makes init idempotent; a second call keeps the first window and registers no second
        // lifecycle callback.
        if (mFloatWindow != null) {
            return;
        }
        //尝试获取屏幕宽高
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        View floatingLayout = LayoutInflater.from(application).inflate(R.layout.zt_layout_floating_video, null);
        mVideoContainer = (FrameLayout) floatingLayout.findViewById(R.id.videoview_container);
        mCloseBtn = (ImageView) floatingLayout.findViewById(R.id.close_btn);
        // Tapping the window body closes it and runs back-to-live; the close button only closes.
        // Neither pauses.
        floatingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeVideo(false, true);
            }
        });
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeVideo(false, false);
            }
        });

        //初始化位置，在右下角
        mDefaultX = metrics.widthPixels - dip2px(102f);
        // Window is 160 dp tall, so 227 dp plus the status bar height leaves 67 dp below it.
        mDefaultY = metrics.heightPixels - dip2px(227) - StatusBarUtils.getStatusBarHeight(application);

        int playerHeaderHeight = dip2px(65);
        // Margins mix 10 dp values with a 65 dp player-header height and are passed with the move
        // type below.
        FloatingWindowMargins data = new FloatingWindowMargins(dip2px(10), 0, dip2px(10), playerHeaderHeight);

        FloatingWindowBuilder builder = new FloatingWindowBuilder(application);
        builder.setView(floatingLayout);
        builder.setWidth(FLOATING_WIDTH);
        builder.setHeight(FLOATING_HEIGHT);
        builder.setX(mDefaultX);
        builder.setY(mDefaultY);
        builder.setMoveType(3, data);
        builder.setMoveStyle(150L, new LinearInterpolator());
        builder.setViewStateListener(mViewStateListener);
        builder.setPermissionListener(mPermissionListener);
        builder.setDesktopShow(false);
        builder.setAutoAttach(false);
        mFloatWindow = builder.build();

        mFloatingVideoActivityLifecycleCallbacks = new FloatingVideoActivityLifecycleCallbacks();
        // Tracking starts at init, so only activities created afterwards can later be finished by
        // back-to-live.
        application.registerActivityLifecycleCallbacks(mFloatingVideoActivityLifecycleCallbacks);
    }

    public boolean isShowing() {
        // Requires the player to actually be in the floating container, not merely the window to
        // be visible.
        return mFloatWindow != null && mPlayerView != null && mPlayerView.getParent() == mVideoContainer && mFloatWindow.isShowing();
    }

    /**
     * 准备好播放器
     *
     * @param playerView 播放器
     */
    void prepareVideo(RBWPlayerView playerView) {
        if (mFloatWindow == null) {
            return;
        }
        // A null or detached player still replaces mPlayerView but leaves the saved parent, index
        // and prepared flag as they were.
        mPlayerView = playerView;
        if (mPlayerView != null && mPlayerView.getParent() instanceof ViewGroup) {
            mPrevVideoParent = (ViewGroup) mPlayerView.getParent();
            mPrevVideoParentIndex = mPrevVideoParent.indexOfChild(mPlayerView);
            mVideoPrepared = true;
        }

    }

    /**
     * 删除回调
     *
     * @param listener 事件监听
     */
    public void removeFloatingVideoListener(FloatingVideoListener listener) {
        if (mFloatWindow == null) {
            return;
        }
        // Ignored before init, like adding.
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * 展示浮窗播放器
     */
    public void showVideo() {
        if (mFloatWindow == null) {
            return;
        }
        // Already showing means the player is already in the container, so the move is skipped.
        if (mFloatWindow.isShowing()) {
            return;
        }
        // A player that is neither playing nor paused is not moved and the window stays hidden.
        if (mPlayerView != null && (mPlayerView.isPlaying() || mPlayerView.isPaused())) {
            int playtime = (int) mPlayerView.getQYVideoView().getCurrentPosition();
            removeRBWPlayerView(mPrevVideoParent, mPlayerView);
            mPlayerView.enableFloatingPlayMode(true);
            mVideoContainer.addView(mPlayerView);
            // Position captured before removal is written into the player params so start resumes
            // there.
            mPlayerView.getPlayerParams().setPlayTime(playtime);
            mPlayerView.start();
            mFloatWindow.show();
            for (FloatingVideoListener listener : mListeners) {
                listener.onFloatingVideo();
            }
        }
    }

    private void closeVideo(boolean isPause, boolean backToLive) {
        if (mFloatWindow == null) {
            return;
        }
        // Hiding happens before the player checks, so the window closes even when no player is
        // prepared.
        if (mFloatWindow.isShowing()) {
            mFloatWindow.hide();
        }
        // Pausing and back-to-live both need a player with a video view; without one only the
        // window is hidden.
        if (mPlayerView != null && mPlayerView.getQYVideoView() != null) {
            if (isPause) {
                mPlayerView.getQYVideoView().pause();
            }
            if (backToLive) {
                for (FloatingVideoListener listener : mListeners) {
                    listener.onBackToLive();
                }
                // Any tracked instances of these three page classes are finished on back-to-live.
                List<Class<? extends Activity>> activitys = new ArrayList<>();
                activitys.add(ProductDetailActivity.class);
                activitys.add(ImageBrowseActivity.class);
                activitys.add(H5PageActivity.class);
                mFloatingVideoActivityLifecycleCallbacks.finishActivities(activitys);
            }
        }
    }

    private class FloatingVideoActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private final List<Activity> mActivities = new ArrayList<>();

        public void finishActivities(List<Class<? extends Activity>> names) {
            // Keyed by class, so a later-created instance overwrites an earlier one: with two
            // ProductDetailActivity instances open, only the newer is finished.
            Map<Class<?>, Activity> activityMap = new ArrayMap<>(mActivities.size());
            for (Activity activity : mActivities) {
                activityMap.put(activity.getClass(), activity);
            }
            if (names != null && !names.isEmpty()) {
                // Walks the list backwards, so H5PageActivity is finished first and
                // ProductDetailActivity last.
                for (int i = names.size() - 1; i >= 0; --i) {
                    Activity activity = activityMap.get(names.get(i));
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Keeps each activity once; removal on destroy stops finished activities from staying
            // referenced.
            if (!mActivities.contains(activity)) {
                mActivities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivities.remove(activity);
        }
    }

}
