/*
 * Shows floating heart images over the live room and keeps praise counts moving between the user,
 * the chat stream and the server. Hearts come from three paths: a tap calls praiseRandomly(true);
 * a burst of automatic hearts runs from pendingCount, seeded with the room's praise total once
 * every effect image has been preloaded, or with the gap when a chat message reports a higher
 * total; and pollTask sends locally counted clicks to the server every stayPeriod ms. All timers
 * share one main-looper Handler, which detach empties. setPraiseCountView must be called before
 * attach, because the chat listener and the poll read countView without a null check.
 */
package com.velreren.zt.live.room.praise;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.RoomConfig;
import com.velreren.zt.live.room.bean.liveroom.UpvoteInterval;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.MsgInfoListener;
import com.velreren.zt.live.room.chat.listener.ChatListenerAdapter;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.util.HashUtils;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.widgets.util.ActivityUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class HeartLayout extends RelativeLayout implements NotificationCenter.NotificationObserver {

    private PraiseCountView countView;

    /**
     * Running sums of the effect ratios, in the same order as effects, so that one 0–99 sample can
     * pick an effect by weight.
     */
    private final List<Integer> ratioThresholds = new ArrayList<>();
    /**
     * Decoded heart bitmaps keyed by the hash of their image URL; filled only after a successful
     * fetch while the layout is visible.
     */
    private final HashMap<String, Bitmap> imageCache = new HashMap<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private @NonNull HeartAnimator animator;
    /**
     * Null until a room config with an effect list arrives; praiseRandomly does nothing before
     * then.
     */
    private @Nullable List<RoomConfig.Effect> effects;
    /**
     * Poll interval in ms. It is replaced by the config's positive stayPeriod or by a positive
     * interval from the upvote response.
     */
    private int stayPeriod = 3000;
    /**
     * Count of distinct effect images still loading; onImageReady fires when it drops to zero,
     * whether each load succeeded or failed.
     */
    private int pendingImages;
    /**
     * Automatic hearts still to show in the current burst; never set above 60.
     */
    private long pendingCount;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while an upvote request is outstanding, so the poll never sends a second one on top of
     * it.
     */
    private boolean requesting;

    private final MsgInfoListener chatListener = new ChatListenerAdapter() {
        @Override
        protected void onMsgReceived(MsgInfo msg) {
            if (!ActivityUtils.isActivityAlive(HeartLayout.this))
                return;

            long total = msg.getExtInfo().getPraiseCount();
            if (total > countView.getTotalCount()) {
                startPendingCountdown(total - countView.getTotalCount());
                NotificationCenter.getInstance().dispatchNotification(
                    R.id.NID_ON_PRAISE_COUNT_CHANGE,
                    NotificationCenter.buildArgs("notification_center_args_key_praise_count", Long.valueOf(total))
                );
            }
        }
    };

    /**
     * Shows one heart per run and reposts itself until pendingCount reaches zero. Callers remove
     * it before restarting, so only one chain runs at a time.
     */
    private final Runnable autoPraiseTask = new Runnable() {
        @Override
        public void run() {
            if (pendingCount > 0) {
                praiseRandomly(false);
                pendingCount--;
                scheduleNextPraise(false);
            }
        }
    };

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (ActivityUtils.isActivityAlive(HeartLayout.this) && countView.getClickCount() > 0 && !requesting) {
                upvote(countView.getClickCount());
            }
            // Removing before reposting keeps exactly one copy queued. stayPeriod is reread each
            // time, so a new interval from upvote applies on the next cycle.
            handler.removeCallbacks(this);
            handler.postDelayed(this, stayPeriod);
        }
    };

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void clearAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        removeAllViews();
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_RECEIVE_ROOM_CONFIG) {
            loadConfig();
        }
    }

    /**
     * Starts a burst sized by the room's praise total, capped like every burst, with the first
     * heart after 300 ms. Any queued autoPraiseTask is dropped first so two chains never overlap.
     */
    private void resetPendingCount() {
        pendingCount = LiveRoomManager.getInstance().getPraiseTotal();
        // at most 60 automatic hearts per batch
        pendingCount = Math.min(pendingCount, 60L);
        handler.removeCallbacks(autoPraiseTask);
        scheduleNextPraise(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first poll runs one stayPeriod after attach, not at once.
        handler.postDelayed(pollTask, stayPeriod);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_CONFIG);
        ChatManager.getInstance().addListener(1011, chatListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposables.clear();
        // Reset so polling can send again after a later attach, since the cleared subscription
        // will never report back.
        requesting = false;
        // remove all queued Runnables
        handler.removeCallbacksAndMessages(null);

        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_CONFIG);
        ChatManager.getInstance().removeListener(1011, chatListener);
    }

    private void loadConfig() {
        RoomConfig config = LiveRoomManager.getInstance().getRoomConfig();

        // Without a full praise effect list, the previous effects and stayPeriod stay in place. A
        // new list always rebuilds the thresholds before preloading starts.
        if (config != null
            && config.praise != null
            && config.praise.effectList != null) {
            RoomConfig.PraiseConfig praiseConfig = config.praise;
            effects = praiseConfig.effectList;
            // A stayPeriod of zero or less falls back to 3000 ms.
            stayPeriod = praiseConfig.stayPeriod > 0 ? praiseConfig.stayPeriod : 3000;
            updateRatioThresholds();
            preloadImages();
        }
    }

    private void onImageReady() {
        resetPendingCount();
    }

    private void preloadImages() {
        // A set drops duplicate URLs so pendingImages equals the number of fetches started. With
        // no images the count is zero, onImageReady never runs and no startup burst happens.
        HashSet<String> all = new HashSet<>();
        if (effects != null && !effects.isEmpty()) {
            for (RoomConfig.Effect effect : effects) {
                all.add(effect.image);
            }
        }
        pendingImages = all.size();
        if (pendingImages > 0) {
            for (String url : all) {
                preloadImage(url);
            }
        }
    }

    private void initFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray array = getContext().obtainStyledAttributes(
            attrs,
            R.styleable.HeartLayout,
            defStyleAttr,
            0
        );

        animator = new PraiseAnimator(HeartAnimator.HeartAnimConfig.fromArray(array));

        array.recycle();

        loadConfig();
    }

    /**
     * Example: ratios 50, 30 and 20 give thresholds 50, 80 and 100.
     */
    private void updateRatioThresholds() {
        ratioThresholds.clear();
        if (effects != null && !effects.isEmpty()) {
            int ratio = 0;
            for (RoomConfig.Effect e : effects) {
                ratio += e.ratio;
                ratioThresholds.add(ratio);
            }
        }
    }

    private void scheduleNextPraise(boolean forFirstTime) {
        int interval;
        if (forFirstTime) {
            interval = 300;
        } else {
            // Gives 100 to 299 ms between automatic hearts.
            interval = (int) (Math.random() * 200.0) + 100;
        }
        handler.postDelayed(autoPraiseTask, interval);
    }

    private void preloadImage(String url) {
        ImageRequest request = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(url))
            .setProgressiveRenderingEnabled(true)
            .build();

        // Results are delivered on the UI thread, where the rest of this view's state is also read
        // and written.
        Fresco.getImagePipeline().fetchDecodedImage(request, getContext())
            .subscribe(new BaseBitmapDataSubscriber() {
                           @Override
                           public void onNewResultImpl(@Nullable Bitmap bitmap) {
                               pendingImages--;
                               if (pendingImages <= 0) {
                                   onImageReady();
                               }
                           }

                           @Override
                           public void onFailureImpl(DataSource dataSource) {
                               pendingImages--;
                               if (pendingImages <= 0) {
                                   onImageReady();
                               }
                           }
                       }, UiThreadImmediateExecutorService.getInstance()
            );
    }

    public void addHeart(Bitmap bitmap, long stayDuration) {
        // Null or recycled bitmaps are skipped; this also covers a cache miss passed in from
        // showBitmapEffect.
        if (bitmap == null || bitmap.isRecycled())
            return;

        ImageView heart = new ImageView(getContext());
        heart.setScaleType(ImageView.ScaleType.FIT_XY);
        heart.setImageBitmap(bitmap);
        animator.show(heart, this, stayDuration, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Picks the first threshold above a sample in 0–99: with thresholds 50, 80 and 100, a sample
     * of 65 selects index 1. When the ratios total less than 100 and the sample lands beyond them,
     * the last effect is used. With an empty effect list that index is -1 and showEffect returns.
     */
    public void praiseRandomly(boolean forceShow) {
        if (effects == null)
            return;

        boolean found = false;
        int sample = (int) (Math.random() * 100);
        for (int i = 0; i < ratioThresholds.size(); i++) {
            found = sample < ratioThresholds.get(i);
            if (found) {
                showEffect(i, forceShow);
                break;
            }
        }

        if (!found) {
            showEffect(effects.size() - 1, forceShow);
        }
    }

    private void showEffect(final int index, final boolean forceShow) {
        if (index < 0) {
            return;
        }

        final String image;
        if (effects.size() > index) {
            image = effects.get(index).image;
        } else {
            image = "";
        }

        final String key = HashUtils.hash(image);
        // A cache hit passes a null bitmap so that showBitmapEffect reads the stored copy. A miss
        // fetches the image, and a failed fetch shows nothing.
        if (imageCache.containsKey(key)) {
            showBitmapEffect(forceShow, key, null, index);
        } else {
            ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(image))
                .setProgressiveRenderingEnabled(true)
                .build();

            Fresco.getImagePipeline().fetchDecodedImage(request, getContext())
                .subscribe(new BaseBitmapDataSubscriber() {
                               @Override
                               public void onNewResultImpl(@Nullable Bitmap bitmap) {
                                   showBitmapEffect(forceShow, key, bitmap, index);
                               }

                               @Override
                               public void onFailureImpl(DataSource dataSource) {
                               }
                           }, UiThreadImmediateExecutorService.getInstance()
                );
        }
    }

    private void showBitmapEffect(boolean fromMyself, final String key, Bitmap bitmap, int index) {
        // While the layout is hidden nothing is shown, and a fetched bitmap is not cached either.
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (bitmap != null) {
            // A mutable ARGB_4444 copy is what gets cached and shown.
            imageCache.put(key, bitmap.copy(Bitmap.Config.ARGB_4444, true));
        }
        // The chosen effect's period becomes the heart's stay duration.
        addHeart(imageCache.get(key), effects.get(index).period);
    }

    /**
     * Replaces any remaining count instead of adding to it, caps it at 60 and starts the chain
     * after 100 to 299 ms.
     */
    private void startPendingCountdown(long pendingCount) {
        this.pendingCount = pendingCount;
        this.pendingCount = Math.min(pendingCount, 60L);
        handler.removeCallbacks(autoPraiseTask);
        scheduleNextPraise(false);
    }

    private void upvote(int clickCount) {
        // Set before the call so the poll skips until one of the callbacks clears it.
        requesting = true;
        ProgramInfo info = LiveRoomManager.getInstance().getProgramInfo();
        // Program id 0 is sent when no program info is available.
        long programId = info == null ? 0 : info.getQpId();
        String sessionId = LiveRoomManager.getInstance().getSessionId();
        String roomCode = LiveRoomManager.getInstance().getRoomCode();
        ApiServiceFactory.create(LiveStudioApi.class)
            .clickPraise(sessionId, roomCode, clickCount, programId, 0, 0)
            .compose(new ApiServiceFactory.ResponseTransformer<>())
            .subscribe(new ApiObserver<UpvoteInterval>() {
                @Override
                public void onNext(UpvoteInterval upvoteInterval) {
                    if (upvoteInterval.getmNext() > 0)
                        stayPeriod = upvoteInterval.getmNext();
                    requesting = false;
                }

                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onResultError(APIException e) {
                    requesting = false;
                }

                @Override
                public void onRequestFailed(APIException e) {
                    requesting = false;
                }
            });

        // Dispatched right after subscribing rather than on success, so PraiseCountView folds the
        // clicks into its total whatever the response.
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_ON_PRAISE_UPVOTE);
    }

    public void setPraiseCountView(PraiseCountView countView) {
        this.countView = countView;
    }
}
