/*
 * Shows a room's channels as a horizontal strip. loadChannels fetches the list and fills the
 * adapter, then smooth-scrolls the current channel to the centre. Tapping another channel switches
 * the playback ids, redraws the highlight and calls the listener. A five-second timer on the main
 * handler calls onTimeout. Touching the list cancels that timer, and each switch starts it again.
 * Detaching cancels the request, empties the list, drops the listener and stops the timer.
 */
package com.velreren.zt.live.room.liveroom.channel;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.ChannelInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.StatsReporter;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChannelListPanel extends RelativeLayout {

    /**
     * Bound to the main looper, so hideTask runs on the UI thread, the same thread the listener
     * and the views are used on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CenterSmoothScroller smoothScroller;
    private ChannelAdapter adapter;
    private LiveStudioApi api;
    /**
     * Subscription of the channel request in flight. It is kept so that a new load or a detach can
     * cancel it before a late response fills the list.
     */
    private Disposable disposable;

    /**
     * Set by loadChannels and cleared on detach. hideTask and item clicks both check it for null
     * before using it.
     */
    private ChannelSelectListener listener;

    private AppTheme theme;
    /**
     * In half-screen mode, items may stretch to share the width. The flag also picks the page
     * label sent with click stats.
     */
    private boolean halfScreen;

    public ChannelListPanel(Context context, boolean halfScreen) {
        super(context);
        this.halfScreen = halfScreen;
        initViews(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling first means a response still in flight cannot refill the list after it is
        // cleared on the next lines.
        cancelRequest();
        adapter.setChannels(Collections.<ChannelInfo>emptyList());
        adapter.notifyDataSetChanged();
        listener = null;
        // Without this, a pending hideTask could fire after detach. The listener is already null,
        // so it would do nothing, but the task would still be queued.
        handler.removeCallbacks(hideTask);
    }

    private void cancelRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    /**
     * Rebinding makes the selected border and title pick up the new brand colour.
     */
    public void refreshTheme() {
        if (adapter != null) {
            theme = LiveRoomManager.getInstance().getAppTheme();
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews(Context context) {
        theme = LiveRoomManager.getInstance().getAppTheme();
        api = ApiServiceFactory.createService(LiveStudioApi.class);
        LayoutInflater.from(context).inflate(R.layout.zt_layout_channel_panel_2, this, true);
        recyclerView = findViewById(R.id.channel_list);

        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        smoothScroller = new CenterSmoothScroller(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ChannelAdapter(context);
        recyclerView.setAdapter(adapter);
        // Any raw touch on the list cancels a pending auto-hide. Returning false leaves scrolling
        // and clicks to work as usual. Nothing restarts the timer here; only scheduleAutoHide
        // does.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handler.removeCallbacks(hideTask);
                return false;
            }
        });

        // Clears the timer again at the interception stage, which sees touches on item views too.
        // The other two callbacks do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                handler.removeCallbacks(hideTask);
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Replaces the listener and cancels any earlier request, so only the newest response reaches
     * the adapter.
     */
    public void loadChannels(long roomId, ChannelSelectListener listener) {
        this.listener = listener;
        if (api == null) {
            api = ApiServiceFactory.createService(LiveStudioApi.class);
        }
        cancelRequest();
        api.getStudioChannels(String.valueOf(roomId))
                .compose(new ApiServiceFactory.ResponseTransformer<List<ChannelInfo>>())
                .subscribe(new ApiObserver<List<ChannelInfo>>() {
                    @Override
                    public void onNext(List<ChannelInfo> channelInfos) {
                        // A null list is allowed: getItemCount then reports zero items.
                        adapter.setChannels(channelInfos);
                        adapter.notifyDataSetChanged();
                        if (channelInfos != null) {
                            for (ChannelInfo info : channelInfos) {
                                // Only the first current channel is scrolled to. For example, if
                                // it sits at index 3, scrollToPosition(3) is called. indexOf
                                // returns the first equal element, so with equal duplicates the
                                // earliest one wins.
                                if (MultiChannelView.isCurrentChannel(info)) {
                                    scrollToPosition(channelInfos.indexOf(info));
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(APIException e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The superclass call is kept, and the disposable is stored so
                        // cancelRequest can end this subscription.
                        disposable = d;
                    }
                });
    }

    /**
     * Calling this again restarts the five-second countdown rather than queuing a second
     * onTimeout.
     */
    public void scheduleAutoHide() {
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 5000);
    }

    private void scrollToPosition(final int position) {
        if (recyclerView == null || layoutManager == null || adapter == null) {
            return;
        }
        // Positions outside the current item count are ignored. The scroll is posted so it runs on
        // a later UI pass, after the data change above has reached the list.
        if (position >= 0 && position < adapter.getItemCount()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    smoothScroller.setTargetPosition(position);
                    layoutManager.startSmoothScroll(smoothScroller);
                }
            });
        }
    }

    public interface ChannelSelectListener {

        void onTimeout();

        void onChannelSelected(ChannelInfo channelInfo);
    }

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeout();
            }
        }
    };

    /**
     * Binds channel tiles. It reads the outer panel's theme, halfScreen flag and listener.
     */
    private class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

        private List<ChannelInfo> channels;
        private Context context;
        /**
         * contentWidth is the screen width minus 15dp. itemWidth (90dp) is the threshold for
         * stretching items. itemSpacing (5dp) is taken off each stretched item.
         */
        private int contentWidth, itemWidth, itemSpacing;
        /**
         * A single timestamp for the whole adapter, so the click debounce covers every item, not
         * each one separately.
         */
        private long lastClickTime;

        ChannelAdapter(Context context) {
            this.context = context;
            contentWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(15);
            itemWidth = DensityUtils.dp2px(90);
            itemSpacing = DensityUtils.dp2px(5);
        }

        public void setChannels(List<ChannelInfo> channels) {
            this.channels = channels;
        }

        @Override
        public int getItemCount() {
            return channels == null ? 0 : channels.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelViewHolder holder, final int position) {
            final ChannelInfo channel = channels.get(position);
            boolean curChannel = MultiChannelView.isCurrentChannel(channel);
            holder.coverView.setImageURI(channel.getCoverUrl());
            holder.titleView.setText(channel.getDisplayName());
            // Example at 3x density on a 1080px screen: contentWidth is 1035 and itemWidth is 270.
            // With 3 items, 1035/3 = 345, which is more than 270, so the width is 345 - 15 = 330.
            // With 5 items, 207 is not more, so defaultWidth is used. The else branch is needed
            // because holders are recycled and could keep a stretched width.
            if (halfScreen && (contentWidth / getItemCount()) > itemWidth) {
                holder.itemView.getLayoutParams().width = contentWidth / getItemCount() - itemSpacing;
            } else {
                holder.itemView.getLayoutParams().width = holder.defaultWidth;
            }

            // An empty corner URL gives a null URI, which clears a badge left from a recycled
            // item. Passing the old controller lets Fresco reuse it.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setCallerContext(context)
                    .setUri(TextUtils.isEmpty(channel.getCornerUrl()) ? null : Uri.parse(channel.getCornerUrl()))
                    .setOldController(holder.cornerView.getController())
                    .setControllerListener(holder.imageListener)
                    .build();
            holder.cornerView.setController(controller);

            // The current channel gets a dark overlay with a 1dp brand-coloured border and a
            // brand-coloured title. Other channels get a lighter overlay and a white title.
            if (curChannel) {
                GradientDrawable selectedDrawable = new GradientDrawable();
                selectedDrawable.setColor(context.getResources().getColor(R.color.color_black_80));
                selectedDrawable.setStroke(DensityUtils.dp2px(1), theme.getBrandColor());
                selectedDrawable.setCornerRadius(DensityUtils.dp2px(2));
                holder.coverView.getHierarchy().setOverlayImage(selectedDrawable);
                holder.titleView.setTextColor(theme.getBrandColor());
            } else {
                ColorDrawable defaultDrawable = new ColorDrawable();
                defaultDrawable.setColor(context.getResources().getColor(R.color.color_black_40));
                holder.coverView.getHierarchy().setOverlayImage(defaultDrawable);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the current channel returns early and does not touch lastClickTime.
                    if (MultiChannelView.isCurrentChannel(channel)) {
                        return;
                    }
                    // Ignore clicks within 300 ms of the previous one
                    long curTime = SystemClock.elapsedRealtime();
                    // Example: last tap at 1000 ms and this one at 1250 ms. 250 is not more than
                    // 300, so the tap is ignored, but lastClickTime still becomes 1250. Steady
                    // rapid tapping therefore stays ignored. Taps made while the listener is null
                    // also update the timestamp.
                    if (curTime - lastClickTime > 300 && listener != null) {
                        // Setting the ids before notifyDataSetChanged means the rebind already
                        // highlights the new channel.
                        MultiChannelView.setPlaybackIds(channel.getStudioId(), channel.getLiveTrackId());
                        notifyDataSetChanged();
                        listener.onChannelSelected(channel);
                        // Each switch restarts the auto-hide countdown.
                        scheduleAutoHide();
                        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("multi_camera");
                        builder.setRpage(halfScreen ? "half_screen" : "full_screen");
                        // position is the adapter position captured when this item was bound.
                        builder.setRseat(String.valueOf(position));
                        builder.setRoomId(String.valueOf(channel.getStudioId()));
                        StatsReporter.reportExposure(builder.build());
                    }
                    lastClickTime = curTime;
                }
            });
        }

        @NonNull
        @Override
        public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_item_channel_info_2, parent, false);
            return new ChannelViewHolder(view);
        }
    }

    private class ChannelViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView coverView;
        TextView titleView;
        SimpleDraweeView cornerView;
        final int defaultWidth;
        // Resizes the corner badge to a 16dp height, keeping the image's aspect ratio
        final ControllerListener<ImageInfo> imageListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (imageInfo != null) {
                    ViewGroup.LayoutParams params = cornerView.getLayoutParams();
                    // Width scales with the image's aspect ratio. Example: a 48×24 image at 3x
                    // density gives 48 × 48 / 24 = 96 px. Multiplying before dividing keeps
                    // integer precision.
                    params.width = imageInfo.getWidth() * DensityUtils.dp2px(16) / imageInfo.getHeight();
                    cornerView.setLayoutParams(params);
                }
            }
        };

        ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            // Read from the inflated layout before any bind changes it, so non-stretched items can
            // be reset to it.
            defaultWidth = itemView.getLayoutParams().width;
            coverView = itemView.findViewById(R.id.channel_cover);
            titleView = itemView.findViewById(R.id.channel_title);
            cornerView = itemView.findViewById(R.id.channel_corner);
        }
    }

    // Smooth scroller that brings the target item to the center of the list
    private class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            OrientationHelper helper = layoutManager != null ? createOrientationHelper(layoutManager) : null;
            // With no helper, the distance is 0.
            int dy = helper != null ? calculateDistanceToCenter(layoutManager, targetView, helper) : 0;
            final int time = calculateTimeForDeceleration(dy);
            if (time > 0) {
                if (getLayoutManager().canScrollVertically()) {
                    action.update(0, dy, time, mDecelerateInterpolator);
                } else {
                    action.update(dy, 0, time, mDecelerateInterpolator);
                }
            }
        }

        /**
         * Example with padding clipped: startAfterPadding 0 and totalSpace 1000 give parentCenter
         * 500. A child starting at 700 and 200 wide has its centre at 800, so the result is 300, a
         * scroll forward. A negative result scrolls back.
         */
        private int calculateDistanceToCenter(RecyclerView.LayoutManager lm, View child, OrientationHelper helper) {
            final int childCenter = helper.getDecoratedStart(child) + (helper.getDecoratedMeasurement(child) / 2);
            final int parentCenter;
            if (lm.getClipToPadding()) {
                parentCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                // Without clipping to padding, the centre is taken as half of the end edge.
                parentCenter = helper.getEnd() / 2;
            }
            return childCenter - parentCenter;
        }

        /**
         * Returns null when the layout scrolls in neither direction, which leads to a zero
         * distance.
         */
        private OrientationHelper createOrientationHelper(RecyclerView.LayoutManager layoutManager) {
            if (layoutManager.canScrollVertically()) {
                return OrientationHelper.createVerticalHelper(layoutManager);
            } else if (layoutManager.canScrollHorizontally()) {
                return OrientationHelper.createHorizontalHelper(layoutManager);
            } else {
                return null;
            }
        }
    }
}
