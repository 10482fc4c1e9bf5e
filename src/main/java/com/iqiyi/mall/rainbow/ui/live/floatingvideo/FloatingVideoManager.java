/*
 * Moves one live video view out of its page into a small floating window and back again.
 * initialize builds the window once from the application, and attachVideo records the video with
 * its current parent and child index. show detaches the video, adds it to the window's container
 * at picture-in-picture size and notifies listeners. restoreVideo, run when the window hides or a
 * permission check fails, reinserts the video at the recorded index in portrait full mode. Most
 * methods do nothing until initialize has built the window. An activity tracker lets a tap on the
 * window finish some pages and return to the live page.
 */
package com.iqiyi.mall.rainbow.ui.live.floatingvideo;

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
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.PlayerState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FloatingVideoManager {
    /**
     * Fixed at class load from the system density, so no Context is needed; at density 3, 90dp
     * gives 270px and 160dp gives 480px.
     */
    private final static int pipWidth  = dpToPx(90f);
    private final static int pipHeight = dpToPx(160f);

    private FloatingWindow   floatingView;
    private LiveVideoView    videoView;
    private FrameLayout      container;
    private ImageView        closeButton;
    /**
     * originalParent and videoIndex remember where the video came from so restoreVideo can put it
     * back in the same place.
     */
    private ViewGroup        originalParent;
    /**
     * maxWidth and maxHeight are the window's starting position, and onShow moves the window back
     * there every time it appears.
     */
    private int              maxWidth;
    private int              maxHeight;
    private ActivityTracker  activityTracker;

    /**
     * If the window's permission check fails, the video goes back to its page and playback stops.
     */
    private final FloatingPermissionListener playerListener = new FloatingPermissionListener() {

        @Override
        public void onFail() {
            restoreVideo(true);
        }

        @Override
        public void onSuccess() {
        }

    };



    private final FloatingViewStateListener viewListener = new FloatingViewStateListener() {

        @Override
        public void onBackToDesktop() {
            // Going to the desktop hides the window and stops playback, without returning to the
            // live page.
            closeFloating(true, false);
        }

        @Override
        public void onHide() {
            // Hiding puts the video back in its page but keeps it playing, because destroy is
            // false.
            restoreVideo(false);
        }

        @Override
        public void onMoveAnimEnd() {
        }

        @Override
        public void onMoveAnimStart() {
        }

        @Override
        public void onPositionUpdate(int x, int y) {
        }

        @Override
        public void onShow() {
            floatingView.moveTo(maxWidth, maxHeight);
            resumeVideo();
        }

    };

    private final List<FloatingVideoListener> listeners    = new ArrayList<>();

    /**
     * Index among originalParent's children, so reinsertion keeps the order of the video's
     * siblings.
     */
    private int                    videoIndex              = 0;
    /**
     * Set only by bindVideo when the video had a ViewGroup parent; reset clears state only while
     * this is true.
     */
    boolean videoAttached = false;

    /**
     * The holder class is initialized on first access, so the single instance is created lazily
     * and only once.
     */
    public static FloatingVideoManager getInstance() {
        return SingletonHolder.instance;
    }

    public static boolean hasVideoAttached() {
        return getInstance().videoAttached;
    }

    private void resumeVideo() {
        if (videoView == null) {
            return;
        }
        // Resumes only a paused video that currently sits in the floating container; a video still
        // in its page is left alone.
        if ((videoView.getParent() == container)
                && (videoView.getCurrentState() == PlayerState.PAUSED)) {
            videoView.resume();
            videoView.seekTo(-1);
        }
    }

    private FloatingVideoManager() {
        //Do nothing
    }

    private static final class SingletonHolder {
        private static final FloatingVideoManager instance = new FloatingVideoManager();
    }

    public static void initialize(Application app) {
        getInstance().setupFloating(app);
    }

    public static void destroy() {
        getInstance().reset();
    }

    /**
     * Runs only once: later calls return early, so the window, its listeners and the activity
     * tracker are never built twice.
     */
    void setupFloating(Application app) {
        if (floatingView != null) {
            // 已声明
            return;
        }

        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        View view = LayoutInflater.from(app).inflate(R.layout.zt_layout_floating_video, null);
        container = view.findViewById(R.id.videoview_container);
        closeButton = view.findViewById(R.id.close_btn);
        // A tap on the window body closes it without stopping playback and returns to the live
        // page (stay is true). The close button stops playback instead.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFloating(false, true);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFloating(true, false);
            }
        });
        // The 102dp equals the 92dp window width plus 10dp, so on a 1080px screen at density 3 the
        // window starts at x = 1080 - 306 = 774. Likewise 227dp equals the 162dp height plus 65dp,
        // and the status bar height is also subtracted.
        maxWidth = dm.widthPixels - dpToPx(102f);
        maxHeight = dm.heightPixels - dpToPx(227f) - StatusBarUtils.getStatusBarHeight(app);
        FloatingWindowMargins margins = new FloatingWindowMargins(
                dpToPx(10f),
                0,
                dpToPx(10f),
                dpToPx(65f)
        );
        final FloatingWindowBuilder builder = new FloatingWindowBuilder(app);
        builder.setView(view);
        // The window is 2dp larger than the picture-in-picture video in each direction (92×162
        // against 90×160).
        builder.setWidth(dpToPx(92f));
        builder.setHeight(dpToPx(162f));
        builder.setX(maxWidth);
        builder.setY(maxHeight);
        builder.setMoveType(3, margins);
        builder.setMoveStyle(150, new LinearInterpolator());
        builder.setViewStateListener(viewListener);
        builder.setPermissionListener(playerListener);
        builder.setDesktopShow(false);
        builder.setAutoAttach(false);
        floatingView = builder.build();
        // Registered on the application, so the tracker sees every activity created after
        // initialize.
        app.registerActivityLifecycleCallbacks(activityTracker = new ActivityTracker());
    }

    /**
     * Needs a bound video and a window that is not already showing. The video must leave its page
     * parent before it is added to the container, because a view can have only one parent.
     */
    public void show() {
        if (floatingView == null) {
            return;
        }
        if (floatingView.isShowing()) {
            return;
        }
        if (videoView == null) {
            return;
        }
        detachVideo(originalParent, videoView);
        container.addView(videoView);
        videoView.updateLayout(ScreenMode.PIP, pipWidth, pipHeight);
        floatingView.show();
        for (FloatingVideoListener listener : listeners) {
            listener.onFloatingVideo();
        }
    }

    /**
     * True only when all of these hold: the window exists, a video is bound, the video is inside
     * the floating container, and the window is showing.
     */
    public boolean isFloatingShowing() {
        if (floatingView == null) {
            return false;
        }
        if (videoView == null) {
            return false;
        }
        if (videoView.getParent() != container) {
            return false;
        }
        if (!floatingView.isShowing()) {
            return false;
        }
        return true;
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 1.5 gives 15 + 0.5, which truncates to 15.
     */
    private static int dpToPx(float dp) {
        final float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (density * dp + 0.5f);
    }

    /**
     * Does nothing unless the video is in the floating container, so a second call cannot reinsert
     * it twice. If there is no original parent, the video stays detached, but listeners are still
     * notified.
     */
    private void restoreVideo(boolean destroy) {

        if (videoView == null) {
            return;
        }
        if (videoView.getParent() != container) {
            return;
        }
        detachVideo(container, videoView);
        if (originalParent != null) {
            originalParent.addView(videoView, videoIndex);
            videoView.changeScreenMode(ScreenMode.PORTRAIT_FULL);
        }
        if (destroy) {
            videoView.stopPlay();
        }
        for (FloatingVideoListener listener : listeners) {
            listener.onHideFloatingVideo();
        }
    }

    private void detachVideo(ViewGroup container, LiveVideoView video) {
        if (container == null) {
            return;
        }
        if (video == null) {
            return;
        }
        // 移除前让播放器沿用同一个SurfaceTexture
        video.setPlayerConfig("QYVideoView.useSameSurfaceTexture", true);
        container.removeView(video);
    }

    /**
     * Ignored before initialize.
     */
    public void removeListener(FloatingVideoListener listener) {
        if (floatingView == null) {
            return;
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Never returns to the live page, because stay is always false here.
     */
    public void dismiss(boolean destoyVideo) {
        closeFloating(destoyVideo, false);
    }

    /**
     * With no bound video this returns after hiding, so with stay true neither the listeners nor
     * the activity tracker are reached.
     */
    private void closeFloating(boolean destroyVideo, boolean stay) {
        if (floatingView == null) {
            return;
        }
        if (floatingView.isShowing()) {
            floatingView.hide();
        }
        if (videoView == null) {
            return;
        }
        if (destroyVideo) {
            videoView.stopPlay();
        }

        if (stay) {
            for (FloatingVideoListener listener : listeners) {
                listener.onBackToLive();
            }
            // 回到直播页时关闭商品详情、图片浏览和H5页面
            List<Class<? extends Activity>> calss = new ArrayList<>();
            calss.add(ProductDetailActivity.class);
            calss.add(ImageBrowseActivity.class);
            calss.add(H5PageActivity.class);
            // finishActivities walks this list from the end, so the H5 page is finished first and
            // the product detail page last.
            activityTracker.finishActivities(calss);
        }
    }

    /**
     * Call this after initialize, while the video is still inside its page layout. Otherwise no
     * parent or index is recorded.
     */
    public static void attachVideo(LiveVideoView video) {
        FloatingVideoManager.getInstance().bindVideo(video);
    }

    /**
     * videoView is replaced even when the new video has no ViewGroup parent. In that case
     * originalParent, videoIndex and videoAttached keep their earlier values.
     */
    void bindVideo(LiveVideoView video) {
        if (floatingView == null) {
            return;
        }
        videoView = video;
        if ((videoView != null) && (videoView.getParent() instanceof ViewGroup)) {
            originalParent = (ViewGroup) videoView.getParent();
            videoIndex = originalParent.indexOfChild(videoView);
            videoAttached = true;
        }
    }

    /**
     * Only when a video was attached does this close the window, stop playback and drop every
     * binding and listener. The window and the tracker remain, so a later initialize returns
     * early.
     */
    void reset() {
        if ((floatingView == null) || !videoAttached) {
            // do nothing
        } else {
            closeFloating(true, false);
            listeners.clear();
            originalParent = null;
            videoView = null;
            videoIndex = 0;
            videoAttached = false;
        }
    }

    /**
     * Null and duplicate listeners are ignored, and listeners added before initialize are dropped.
     */
    public void addListener(FloatingVideoListener listener) {
        if (floatingView == null) {
            return;
        }
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public interface FloatingVideoListener {

        /**
         * Called when a tap on the floating window returns the user to the live page.
         */
        void onBackToLive();

        /**
         * 视频移入悬浮窗并显示
         */
        void onFloatingVideo();

        /**
         * 悬浮视频消失，视频放回原来的布局
         */
        void onHideFloatingVideo();
    }

    /**
     * Keeps each created activity until it is destroyed.
     */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        private final List<Activity> activities = new ArrayList<>();

        /**
         * If several live activities share a class, the last one in the list overwrites the
         * earlier entries in the map, so only that instance is finished. Requested classes are
         * handled from last to first.
         */
        public void finishActivities(List<Class<? extends Activity>> calss) {
            if (calss == null) {
                return;
            } else if (calss.isEmpty()) {
                return;
            }
            Activity target;
            Map<Class<? extends Activity>, Activity> map = new ArrayMap<>(activities.size());
            for (Activity activity : activities) {
                map.put(activity.getClass(), activity);
            }
            for (int i = calss.size() - 1; i >= 0; i--) {
                target = map.get(calss.get(i));
                if (target == null) {
                    continue;
                }
                target.finish();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The contains check keeps a recreated callback for the same activity from adding it
            // twice.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

    }

}
