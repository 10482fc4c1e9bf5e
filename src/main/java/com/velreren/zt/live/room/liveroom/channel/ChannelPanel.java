/*
 * Shows a studio's channels in a scrolling list and lets the user pick which one plays.
 * loadChannels stores the listener and the highlight mode, drops any earlier request, fills the
 * adapter from the studio channels API and smooth-scrolls the current channel to the middle of the
 * list. Each row asks MultiChannelView whether its channel is the current one. A tap stores the
 * new ids, rebinds every row, tells the listener, reports a stat and starts a 5 second auto-close,
 * which any touch on the list cancels. halfScreen takes colors from the app theme instead of fixed
 * resource colors, and detaching cancels the request and clears the list and listener.
 */
package com.velreren.zt.live.room.liveroom.channel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.zt.live.base.util.DensityUtils;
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
import java.util.List;

import org.velreren.basecore.widget.QiyiDraweeView;

public class ChannelPanel extends FrameLayout {

    public interface ChannelPanelListener {

        void onChannelSelected(ChannelInfo channel);

        void onPanelClose();

    }


    private LinearLayoutManager layoutManager;

    private ChannelSmoothScroller smoothScroller;

    private ChannelAdapter adapter;

    private RecyclerView channelList;

    private LiveStudioApi channelService;

    private ChannelPanelListener listener;

    private Disposable disposable;

    private boolean highlightAll = false;

    private boolean halfScreen = false;

    private AppTheme theme = null;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Closes the panel through the listener. It is posted 5 seconds after a selection and removed
     * by any touch on the list or by detach, so it fires only if the user leaves the list alone.
     */
    private final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onPanelClose();
            }
        }
    };

    /**
     * Smooth scroller that stops with the target row centered in the list, instead of just
     * bringing it into view at an edge.
     */
    private static class ChannelSmoothScroller extends LinearSmoothScroller {

        public ChannelSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Signed pixel distance from the container's center to the child's center. Example: child
         * start 300 and height 100 give a child center of 350; padding start 0 and total space 400
         * give a container center of 200, so the result is 150 and the list scrolls forward 150px.
         * Without clip-to-padding the center is half of getEnd().
         */
        private int calculateDistanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView,
                                              OrientationHelper helper) {
            int childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2;
            int containerCenter;
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                containerCenter = helper.getEnd() / 2;
            }
            return childCenter - containerCenter;
        }

        /**
         * Replaces the default snap with a move that centers the target. A zero distance gives no
         * deceleration time, and the action is left unchanged.
         */
        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
            OrientationHelper helper = layoutManager != null ? this.createHelper(layoutManager) : null;
            int dx = helper != null ? this.calculateDistanceToCenter(layoutManager, targetView, helper) : 0;
            int dt = this.calculateTimeForDeceleration(dx);
            if (dt > 0) {
                if (this.getLayoutManager().canScrollVertically()) {
                    action.update(0, dx, dt, mDecelerateInterpolator);
                } else {
                    action.update(dx, 0, dt, mDecelerateInterpolator);
                }
            }
        }

        /**
         * Returns null when the layout manager scrolls in neither direction; onTargetFound then
         * uses a distance of 0.
         */
        private OrientationHelper createHelper(RecyclerView.LayoutManager layoutManager) {
            if (layoutManager.canScrollVertically()) {
                return OrientationHelper.createVerticalHelper(layoutManager);
            } else if (layoutManager.canScrollHorizontally()) {
                return OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return null;
        }
    }

    private class ChannelViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView cover;

        private SimpleDraweeView corner;

        private View currentSubscript;

        private QiyiDraweeView currentIcon;

        private TextView titleView;

        private TextView programNameView;

        /**
         * Sets the corner badge's width so it keeps the image's aspect ratio against a 22dp
         * reference. Example: a 60x30 image gives 60 * dip2px(22) / 30, twice the pixel size of
         * 22dp. Multiplying before dividing keeps integer precision.
         */
        private final ControllerListener<ImageInfo> cornerSizeListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (imageInfo != null) {
                    ViewGroup.LayoutParams params = corner.getLayoutParams();
                    params.width = imageInfo.getWidth() * DensityUtils.dip2px(22) / imageInfo.getHeight();
                    corner.setLayoutParams(params);
                }
            }
        };

        ChannelViewHolder(View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.channel_cover);
            corner = itemView.findViewById(R.id.channel_corner);

            currentSubscript = itemView.findViewById(R.id.channel_current_subscript);
            currentIcon = itemView.findViewById(R.id.channel_current_icon);

            titleView = itemView.findViewById(R.id.channel_title);
            programNameView = itemView.findViewById(R.id.channel_program_name);
        }


        /**
         * current comes from MultiChannelView.isCurrentChannel. highlightAll and the panel's
         * halfScreen and theme together pick the title color.
         */
        void bind(ChannelInfo channelInfo, boolean highlightAll, boolean current) {

            //设置封面
            cover.setImageURI(channelInfo.getCoverUrl());

            //设置角标
            bindCorner(channelInfo);

            //显示频道名
            titleView.setText(channelInfo.getDisplayName());

            //显示节目信息
            bindProgramName(channelInfo.getStatus(), channelInfo.getCurProgramName());

            //频道名颜色
            titleView.setTextColor(getTitleColor(highlightAll, current));

            //当前频道角标
            currentSubscript.setVisibility(current ? VISIBLE : GONE);

            //正在播放的频道显示动画图标
            Uri animUri = null;
            // A null uri builds a controller with no image, which clears the playing gif on a
            // recycled row that is no longer current.
            if (current) {
                animUri = new Uri.Builder()
                        .scheme(UriUtil.LOCAL_ASSET_SCHEME)
                        .path("zt_ic_channel_current_playing.gif")
                        .build();
            }

            // Passing the old controller lets Fresco reuse it when the row is rebound.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setCallerContext(itemView.getContext())
                    .setUri(animUri)
                    .setAutoPlayAnimations(true)
                    .setOldController(currentIcon.getController())
                    .build();
            currentIcon.setController(controller);
        }

        /**
         * An empty corner url becomes a null uri, so the badge is cleared instead of keeping a
         * recycled row's old image.
         */
        private void bindCorner(ChannelInfo channelInfo) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setCallerContext(itemView.getContext())
                    .setUri(TextUtils.isEmpty(channelInfo.getCornerUrl()) ? null : Uri.parse(channelInfo.getCornerUrl()))
                    .setOldController(corner.getController())
                    .setControllerListener(cornerSizeListener)
                    .build();
            corner.setController(controller);
        }

        /**
         * In half screen without highlightAll, colors come from the theme: brand for the current
         * row and text color 1 otherwise. In every other case the current row uses color_theme and
         * other rows use white when highlightAll is set, or title color 1 when it is not.
         */
        private int getTitleColor(boolean highlightAll, boolean current) {
            if (halfScreen && !highlightAll) {
                if (!current) {
                    return theme.getTxtColor1();
                } else {
                    return theme.getBrandColor();
                }
            }
            return current ? ContextCompat.getColor(itemView.getContext(), R.color.color_theme) :
                    ContextCompat.getColor(itemView.getContext(), highlightAll ?
                            R.color.color_white : R.color.zt_color_title_1);
        }

        /**
         * Status 0 shows the upcoming label and icon in the muted third text color. Status 3 shows
         * the current program name, or empty text, with the playing icon in the brand color. Any
         * other status gives empty text, no icon and the brand color.
         */
        private void bindProgramName(int status, String curProgramName) {
            String programName = "";
            Drawable drawable = null;
            int color = halfScreen ? theme.getBrandColor() : ContextCompat.getColor(itemView.getContext(), R.color.color_theme);
            if (status == 0) {
                programName = itemView.getContext().getString(R.string.zt_multi_channels_channel_upcoming);
                drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.zt_ic_channel_upcoming);
                color = halfScreen ? theme.getTxtColor3() : ContextCompat.getColor(itemView.getContext(), R.color.zt_color_title_3);
            } else if (status == 3) {
                programName = TextUtils.isEmpty(curProgramName) ? "" : curProgramName;
                drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.zt_ic_channel_playing);
            }
            //半屏时图标按文字颜色着色
            if (halfScreen && drawable != null) {
                // mutate gives this row its own drawable state, so the tint does not change other
                // users of the same resource drawable.
                drawable = drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            programNameView.setText(programName);
            programNameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            programNameView.setTextColor(color);
        }
    }

    private class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

        private LayoutInflater inflater;

        /**
         * Never null: setChannels swaps a null list for an empty one, so getItemCount and get stay
         * safe to call.
         */
        private List<ChannelInfo> channels = Collections.emptyList();
        /**
         * Time of the last tap on any row that was not the current channel. It is shared by all
         * rows, so the 300ms guard works across the whole list.
         */
        private long lastClickTime;

        ChannelAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void setChannels(List<ChannelInfo> channels) {
            this.channels = (channels != null ? channels : Collections.emptyList());
            // Every row is rebound, because both the list and the current-channel marks may have
            // changed.
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.zt_item_channel_info, parent, false);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            ChannelInfo channelInfo = channels.get(position);
            // item stores this position as text for the stat seat at the time of binding.
            holder.bind(channelInfo, highlightAll, MultiChannelView.isCurrentChannel(channelInfo));
            String item = String.valueOf(position);
            holder.itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the channel that is already playing does nothing and does not reset
                    // the debounce clock.
                    if (MultiChannelView.isCurrentChannel(channelInfo)) {
                        return;
                    }

                    //防快速点击
                    boolean shouldDoClick = SystemClock.elapsedRealtime() - lastClickTime > 300;
                    if (shouldDoClick && listener != null) {
                        //记录选中的频道
                        MultiChannelView.setPlaybackIds(channelInfo.getStudioId(), channelInfo.getLiveTrackId());
                        //刷新列表的视图
                        ChannelAdapter.this.notifyDataSetChanged();
                        listener.onChannelSelected(channelInfo);
                        scheduleAutoHide();

                        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("multi_camera");
                        builder.setRpage(halfScreen ? "half_screen" : "full_screen");
                        builder.setRseat(item);
                        builder.setRoomId(String.valueOf(channelInfo.getStudioId()));
                        StatsReporter.reportExposure(builder.build());
                    }

                    // Updated even when the tap was rejected or the listener is null, so a burst
                    // of fast taps keeps pushing the window forward.
                    lastClickTime = SystemClock.elapsedRealtime();
                }
            });
        }
    }

    public ChannelPanel(Context context) {
        this(context, false);
    }

    public ChannelPanel(Context context, boolean halfScreen) {
        super(context);
        this.halfScreen = halfScreen;
        initViews(context);
    }

    private void cancelRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    /**
     * Removing first keeps a single pending close, restarted at a full 5 seconds after each
     * selection.
     */
    private void scheduleAutoHide() {
        handler.removeCallbacks(autoHideTask);
        handler.postDelayed(autoHideTask, 5000);
    }

    private void initViews(Context context) {
        theme = LiveRoomManager.getInstance().getAppTheme();
        channelService = ApiServiceFactory.create(LiveStudioApi.class);
        LayoutInflater.from(context).inflate(R.layout.zt_layout_channel_panel, this, true);
        channelList = findViewById(R.id.channel_list);
        layoutManager = new LinearLayoutManager(context);
        smoothScroller = new ChannelSmoothScroller(context);
        channelList.setLayoutManager(layoutManager);
        channelList.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Each item gets 14dp below it and only the first also gets 14dp above, so every gap,
            // including the top edge, is 14dp.
            final int offset = DensityUtils.dip2px(14);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                int offsetTop = parent.getChildAdapterPosition(view) == 0 ? offset : 0;

                outRect.set(0, offsetTop, 0, offset);
            }
        });
        channelList.setAdapter(adapter = new ChannelAdapter(context));
        // Any touch on the list, either here or in the item-touch intercept below, cancels a
        // pending auto-close. Both return false so scrolling and row clicks still work.
        channelList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handler.removeCallbacks(autoHideTask);
                return false;
            }
        });
        channelList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                handler.removeCallbacks(autoHideTask);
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
     * Reads the app theme again and rebinds all rows so half-screen colors follow it. It does
     * nothing before the adapter exists.
     */
    public void refreshTheme() {
        if (adapter != null) {
            theme = LiveRoomManager.getInstance().getAppTheme();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels the request so a late response cannot fill a detached list, and removes the
     * auto-close so the old listener is not called afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRequest();
        adapter.setChannels(Collections.emptyList());
        listener = null;
        handler.removeCallbacks(autoHideTask);
    }

    /**
     * Package-private entry point. highlightAll and listener replace earlier values for every
     * later bind and tap.
     */
    void loadChannels(long studioId, boolean highlightAll, ChannelPanelListener listener) {
        this.highlightAll = highlightAll;
        this.listener = listener;
        if (channelService == null) {
            channelService = ApiServiceFactory.create(LiveStudioApi.class);
        }
        // Only the newest request may update the adapter, so an earlier one still in flight is
        // disposed first.
        cancelRequest();
        channelService.getStudioChannels(String.valueOf(studioId))
                .compose(new ApiServiceFactory.ResponseTransformer<List<ChannelInfo>>())
                .subscribe(new ApiObserver<List<ChannelInfo>>() {

                    // API errors leave the current list as it is.
                    @Override
                    public void onApiError(APIException e) {
                    }

                    @Override
                    public void onNext(List<ChannelInfo> channelInfos) {
                        adapter.setChannels(channelInfos);
                        if (channelInfos != null) {
                            //定位到当前频道
                            for (ChannelInfo channelInfo : channelInfos) {
                                if (MultiChannelView.isCurrentChannel(channelInfo)) {
                                    scrollToChannel(channelInfos.indexOf(channelInfo));
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The disposable is kept so cancelRequest can stop this request on a
                        // reload or on detach.
                        disposable = d;
                    }
                });
    }

    /**
     * Index 0 and any index outside the adapter are ignored. The scroll is posted so it runs after
     * the list has laid out the newly set data.
     */
    private void scrollToChannel(int index) {
        if (channelList == null || layoutManager == null || adapter == null) {
            return;
        }
        if (index > 0 && index < adapter.getItemCount()) {
            channelList.post(new Runnable() {
                @Override
                public void run() {
                    smoothScroller.setTargetPosition(index);
                    layoutManager.startSmoothScroll(smoothScroller);
                }
            });
        }
    }
}
