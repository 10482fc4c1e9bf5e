/*
 * Shows a column of tappable vision thumbnails beside the live video in landscape while the
 * current vision is a multi-picture one, and reacts to vision events from the player.
 * refreshMultiVision reads the player's MultiVisionInfo, sizes the container and rebuilds its
 * VisionView children. applyCurrentVision then sets the container's visibility, fills the children
 * with the other multi-picture visions, and sets the video container margins and the scale type. A
 * tap asks the player to change vision, and the outcome comes back through the listener, which
 * applies the new vision, animates, shows a tip and clears the selection. release unregisters the
 * listener and drops the player and controller references.
 */
package com.velreren.zt.live.room.liveroom.multivision;

import android.animation.Animator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.AdListenerRegistry;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.DefaultTipItem;
import com.velreren.zt.live.player.bottomtip.trysee.DefaultTipPresenter;
import com.velreren.zt.live.player.bottomtip.trysee.TipPresenter;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.player.model.multivision.VisionLayout;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.ui.DefaultControllerView;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.player.util.NotchUtil;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.PlayInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.HashUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多视角
 */
public class MultiVisionLayer extends BaseExtLayer {

    /**
     * Taken from the default controller at construction and set to null by release; both listener
     * callbacks check it before acting.
     */
    private ILivePlayer livePlayer;
    private LottieAnimationView lottieView;
    private LinearLayout multiVisionContainer;
    private DefaultControllerView controllerView;
    private LiveVideoView videoView;

    /**
     * Last margin passed to configureLayout, used as the container's top and bottom margin.
     */
    private int verticalMargin = 0;

    /**
     * Whether the current vision is multi-picture; set by refreshMultiVision and
     * applyCurrentVision, and decides container visibility, margins and scale type in
     * applyCurrentVision.
     */
    private boolean multiVisionActive;


    /**
     * The listener is registered here, before createView, so vision events can arrive while
     * multiVisionContainer is still null; the methods they reach check the container before
     * touching it.
     */
    public MultiVisionLayer(LiveVideoView liveVideoView) {
        this.videoView = liveVideoView;
        DefaultControllerView defaultControllerView = liveVideoView.getDefaultController();
        this.controllerView = defaultControllerView;
        this.livePlayer = defaultControllerView.getLivePlayer();
        videoView.addAdListener(visionChangeListener);
    }

    private AdListenerRegistry.AdStateListener visionChangeListener = new AdListenerRegistry.AdStateListener() {
        @Override
        public void onMultiVisionInfoChanged(MultiVisionInfo multiVisionInfo) {
            // New vision info can change the thumbnail count and sizes, so the container's
            // children are rebuilt through refreshMultiVision.
            if (livePlayer != null) {
                //视角可能发生改变，刷新布局
                refreshMultiVision();
            }
        }

        @Override
        public void onVisionChanged(VisionChangeStatus visionChangeStatus, final MultiViewItem
                fromVisionItem, final MultiViewItem toVisionItem) {
            if (livePlayer == null) {
                return;
            }

            // On SUCCESS the order matters: applyCurrentVision first makes the container visible
            // and refills the children, then the transition plays, the tip shows, and finally
            // every thumbnail is deselected, undoing the mark set by the click handler.
            switch (visionChangeStatus) {
                case SUCCESS: {
                    applyCurrentVision();
                    playVisionAnimation(fromVisionItem, toVisionItem);
                    showChangeTip(visionChangeStatus, fromVisionItem, toVisionItem);
                    updateVisionSelection(false);
                }
                break;
                // Failure tips depend on both ends: multi to multi gives the change-fail tip,
                // multi to single the close-fail tip, single to multi the open-fail tip, and
                // single to single only a toast, and only when the list holds no multi-picture
                // vision.
                case FAILED: {
                    String failTip = null;
                    if (fromVisionItem.isMultiPicture()) {   //多画面视角之间切换失败
                        if (toVisionItem.isMultiPicture()) {
                            failTip = mActivity.getResources().getString(R.string.zt_multi_vision_change_fail);
                        } else {
                            //多画面切到单画面视角失败
                            failTip = mActivity.getResources().getString(R.string.zt_multi_vision_close_fail);
                        }
                    } else {
                        //单画面切到多画面视角失败
                        if (toVisionItem.isMultiPicture()) {
                            failTip = mActivity.getResources().getString(R.string.zt_multi_vision_open_fail);
                        } else {
                            //toast 提示
                            if (isMultiVisionOff()) {
                                ToastUtils.showToast(mActivity, mActivity.getResources().getString(R.string
                                        .zt_multi_vision_change_fail));
                            }
                        }
                    }
                    // failTip stays null in the single-to-single case, so no tip is shown there.
                    if (!TextUtils.isEmpty(failTip)) {
                        showTip(failTip, null);
                    }
                    // The thumbnail the user tapped was marked selected before the request, so it
                    // is cleared here as well.
                    updateVisionSelection(false);
                }
                break;
                default:
                    break;
            }
        }
    };


    @Override
    protected View createView(Activity activity) {
        View layout = View.inflate(activity, R.layout.layout_multi_vision_layer, null);
        multiVisionContainer = layout.findViewById(R.id.land_multi_container);
        lottieView = layout.findViewById(R.id.lottie_view);
        // The Lottie view is visible only while an animation runs and is hidden again on end or
        // cancel, so it does not stay over the video.
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lottieView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lottieView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // configureLayout skips its work while the container is null, so the layout is refreshed
        // here once the container exists.
        refreshMultiVision();
        return layout;
    }

    @Override
    public void onScreenChanged(ScreenMode newScreenMode, int oldScreenMode, int newScreenOrientation) {
        super.onScreenChanged(newScreenMode, oldScreenMode, newScreenOrientation);
        //更改了大小屏，可能更改了视角，刷新布局
        if (multiVisionContainer != null) {
            // Outside landscape the container is hidden; it is not shown again here, only by
            // applyCurrentVision after a successful vision change.
            if (newScreenMode != ScreenMode.LANDSCAPE) {
                multiVisionContainer.setVisibility(View.GONE);
            }
        }
        // The current vision is requested again after a screen change, but only when the vision
        // list holds at least one multi-picture vision; landscape passes isLandMix as the second
        // argument, portrait passes false.
        if (livePlayer.isMultiVisionSupport() && livePlayer.getCurVision() != null) {
            if (newScreenMode.isLandscape()) {
                if (livePlayer.getCurVision() != null && !isMultiVisionOff()) {
                    changeVision(livePlayer.getCurVision().getVisionId(), livePlayer.isLandMix());
                }
            } else {
                //竖屏，切换到单画面视角
                if (livePlayer.getCurVision() != null && !isMultiVisionOff()) {
                    changeVision(livePlayer.getCurVision().getVisionId(), false);
                }
            }
        }
    }

    /**
     * The listener is removed before videoView is nulled, since that reference is needed to
     * unregister it.
     */
    @Override
    public void release() {
        super.release();
        if (videoView != null) {
            videoView.removeAdListener(visionChangeListener);
        }
        videoView = null;
        livePlayer = null;
        controllerView = null;
    }

    @Override
    public boolean setMultiViewMode(boolean enable, VisionLayout mode) {
        isMultiView = enable;
        return false;
    }

    /**
     * Collects, in list order, the multi-picture visions other than the current one and gives them
     * to the first min(n, childCount) thumbnails. Example: list [A multi current, B multi, C
     * single, D multi] with 3 children gives child 0 B, child 1 D, and child 2 keeps whatever it
     * showed before.
     */
    private void updateVisionViews() {
        MultiViewItem curVisionItem = livePlayer.getCurVision();
        List<MultiViewItem> visionItems = new ArrayList<>();
        if (curVisionItem != null && livePlayer.getVisionList() != null) {
            for (int i = 0; i < livePlayer.getVisionList().size(); i++) {
                MultiViewItem visionItem = livePlayer.getVisionList().get(i);
                if (curVisionItem.getVisionId() != visionItem.getVisionId() && visionItem.isMultiPicture()) {
                    visionItems.add(visionItem);
                }
            }
            // With no other multi-picture vision, nothing is assigned and the children keep their
            // previous info.
            if (multiVisionContainer == null || visionItems.size() == 0) {
                return;
            }
            int length = Math.min(visionItems.size(), multiVisionContainer.getChildCount());
            for (int i = 0; i < length; i++) {
                View child = multiVisionContainer.getChildAt(i);
                if (child != null && child instanceof VisionView) {
                    VisionView visionView = (VisionView) child;
                    visionView.setVisionInfo(visionItems.get(i));
                }
            }

        }

    }

    public RelativeLayout getPortraitContainer() {
        return controllerView.getScreenContainer(ScreenMode.PORTRAIT);
    }

    /**
     * Sets every VisionView child to the given selected state; callers in this class pass false to
     * clear all of them.
     */
    public void updateVisionSelection(boolean success) {
        if (multiVisionContainer == null) {
            return;
        }
        int visionSize = multiVisionContainer.getChildCount();
        for (int i = 0; i < visionSize; i++) {
            View child = multiVisionContainer.getChildAt(i);
            if (child == null || !(child instanceof VisionView)) {
                continue;
            }
            VisionView visionView = (VisionView) child;
            visionView.setVisionSelected(success);
        }
    }

    /**
     * True only when the player and its vision list exist and no item is multi-picture; a null
     * player or a null list gives false. Example: [single, single] gives true, [single, multi]
     * gives false.
     */
    public boolean isMultiVisionOff() {
        if (livePlayer != null) {
            List<MultiViewItem> visionItems = livePlayer.getVisionList();
            if (visionItems != null) {
                boolean multiVisionOff = true;
                for (MultiViewItem visionItem : visionItems) {
                    if (visionItem.isMultiPicture()) {
                        multiVisionOff = false;
                        break;
                    }
                }
                return multiVisionOff;
            }
        }
        return false;
    }

    /**
     * Sizing comes from visionLayout: bottomOffset is the container width, sideMargin the vertical
     * margin, padding the spacing in dp. Thumbnails number getCount() minus one, the other vision
     * being in the main player; a count of 4 gives 3 thumbnails.
     */
    public void refreshMultiVision() {
        MultiVisionInfo currentVisionInfo = livePlayer.getMultiVisionInfo();
        if (currentVisionInfo != null) {
            if (currentVisionInfo.isMultiVision()) {
                if (livePlayer.getCurVision() != null) {
                    multiVisionActive = livePlayer.getCurVision().isMultiPicture();
                }
                float space = currentVisionInfo.visionLayout.getPadding();
                int width = currentVisionInfo.visionLayout.getBottomOffset();
                int visionViewCount = currentVisionInfo.getCount() - 1;
                configureLayout(width, currentVisionInfo.visionLayout.getSideMargin(), space, visionViewCount);
            }
        }
    }

    public void applyCurrentVision() {
        final MultiViewItem multiViewItem = livePlayer.getCurVision();
        if (multiViewItem == null) {
            return;
        }
        multiVisionActive = multiViewItem.isMultiPicture();
        // On devices with a notch the cutout is handled for the requested orientation before the
        // margins are set.
        if (NotchUtil.hasNotch(mActivity, null)) {
            handleCutout(mActivity.getRequestedOrientation());
        }
        if (multiVisionContainer != null) {
            multiVisionContainer.setVisibility(multiVisionActive ? View.VISIBLE : View.GONE);
        }
        // A multi-picture vision refills the thumbnails, applies the layout margins and passes 200
        // to changeScaleType; any other vision resets the margins and passes 0.
        if (multiVisionActive) {
            updateVisionViews();
            applyMargins(livePlayer.getMultiVisionInfo().visionLayout);
            applyScaleType(200);
        } else {
            applyMargins(null);
            applyScaleType(0);
        }
    }

    /**
     * The message is built when the tip asks for it via getMessage; the tip has no icon and lasts
     * 3000 ms.
     */
    private void showTip(final String preStr, final String suffixStr) {
        controllerView.showTip(new DefaultTipItem() {

            @Override
            public TipPresenter createPresenter() {
                return new DefaultTipPresenter(mActivity);
            }

            @Override
            public boolean isIconVisible() {
                return false;
            }

            @Override
            public String getMessage() {
                return buildTipText(preStr, suffixStr).toString();
            }

            @Override
            public long getDuration() {
                return 3000L;
            }
        });
    }

    public RelativeLayout getLandscapeContainer() {
        return controllerView.getScreenContainer(ScreenMode.LANDSCAPE);
    }

    /**
     * Plays only for a change between two multi-picture visions, when the dynamic switch is
     * enabled, play info exists and the target vision has a non-empty animation URL.
     */
    private void playVisionAnimation(MultiViewItem fromVisionItem, MultiViewItem toVisionItem) {
        //转场动画： 多画面视角切换
        if (fromVisionItem != null && fromVisionItem.isMultiPicture() && toVisionItem != null
                && toVisionItem.isMultiPicture()) {
            if (!LiveRoomManager.getInstance().getSwitcher().isMultiVisionDynamicEnable()) {
                return;
            }
            PlayInfo playInfo = LiveRoomManager.getInstance().getPlayInfo();
            if (playInfo == null) {
                return;
            }
            String url = playInfo.getVisionDynamicUrl(toVisionItem.getVisionId());
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (lottieView != null) {
                // A running animation is cancelled so the new one starts at once; the URL's hash
                // is passed with the URL as the animation's cache key.
                if (lottieView.isAnimating()) {
                    lottieView.cancelAnimation();
                }
                String key = HashUtils.hash(url);
                lottieView.setAnimationFromUrl(url, key);
                lottieView.playAnimation();
            }
        }
    }

    public LinearLayout getMultiVisionContainer() {
        return multiVisionContainer;
    }

    /**
     * Works on the container for the current screen mode and only when its params are
     * MarginLayoutParams. A layout sets top and bottom to sideMargin and right to bottomOffset,
     * the thumbnail column's width from refreshMultiVision; null zeroes those three margins, and
     * the left margin is never changed.
     */
    private void applyMargins(VisionLayout layout) {
        ViewGroup videoContainer = controllerView.getScreenContainer(controllerView.getScreenMode());
        if (videoContainer != null && videoContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) videoContainer
                    .getLayoutParams();
            if (layout != null) {
                marginLayoutParams.topMargin = marginLayoutParams.bottomMargin = layout.getSideMargin();
                marginLayoutParams.rightMargin = layout.getBottomOffset();
            } else {
                marginLayoutParams.bottomMargin = marginLayoutParams.topMargin = marginLayoutParams.rightMargin = 0;
            }
            videoContainer.setLayoutParams(marginLayoutParams);
        }
    }

    public void configureLayout(int maxWidth, int margin, float space, int visionViewCount) {
        verticalMargin = margin;
        // Before createView there is no container yet, and createView refreshes the layout
        // itself. The container's params must be RelativeLayout.LayoutParams.
        if (multiVisionContainer == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) multiVisionContainer.getLayoutParams();
        params.width = maxWidth;
        params.topMargin = params.bottomMargin = verticalMargin;
        multiVisionContainer.setLayoutParams(params);
        // Children are recreated on each call, so earlier VisionViews and their assigned visions
        // are dropped.
        createVisionViews(visionViewCount, space);
    }

    /**
     * Each thumbnail gets height 0 and weight 1, so all of them split the container height
     * equally. All get a left margin of space dp and all but the first a top margin of the same
     * size; 3 views at 4 dp have two 4 dp gaps between them. A count of 0 or less leaves the
     * container empty.
     */
    private void createVisionViews(int count, float space) {
        multiVisionContainer.removeAllViews();
        int margin = DensityUtils.dp2px(space);
        for (int i = 0; i < count; i++) {
            final VisionView visionView = new VisionView(mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1;
            layoutParams.leftMargin = margin;
            layoutParams.topMargin = i == 0 ? 0 : margin;
            visionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the controller reports gravity blocked. Otherwise
                    // every thumbnail is cleared, the tapped one is marked, and the player is
                    // asked to change with true as the second argument; onVisionChanged clears the
                    // mark again once the result comes back.
                    if (v instanceof VisionView && livePlayer != null) {
                        if (controllerView.isGravityBlocked()) {
                            return;
                        }
                        VisionView visionView = (VisionView) v;
                        updateVisionSelection(false);
                        visionView.setVisionSelected(true);
                        livePlayer.changeVision(visionView.getVisionId(), true);
                    }
                }
            });
            multiVisionContainer.addView(visionView, layoutParams);
        }
    }

    private void applyScaleType(int type) {
        if (livePlayer != null) {
            livePlayer.changeScaleType(type);
        }
    }

    /**
     * No tip when either vision is null or both are the same object. Multi to multi shows the
     * changed text plus the name only on SUCCESS; single to single shows changed or changing
     * depending on status; a change between the two kinds shows nothing. An empty name also
     * suppresses the tip.
     */
    private void showChangeTip(final VisionChangeStatus status, final MultiViewItem fromVisionItem, final
    MultiViewItem toVisionItem) {
        if (fromVisionItem == null || toVisionItem == null || fromVisionItem == toVisionItem) {
            return;
        }
        Resources resources = mActivity.getResources();
        String preStr = "";
        String suffixStr = "";
        if (fromVisionItem.isMultiPicture()) {
            //多画面之间的切换
            if (toVisionItem.isMultiPicture()) {
                if (status == VisionChangeStatus.SUCCESS) {
                    suffixStr = toVisionItem.getName();
                    preStr = resources.getString(R.string.zt_multi_vision_changed);
                }
            }
        } else {
            //单画面视角之间的切换
            if (!toVisionItem.isMultiPicture()) {
                suffixStr = toVisionItem.getName();
                preStr = resources.getString(status == VisionChangeStatus.SUCCESS ? R.string.zt_multi_vision_changed : R.string
                        .zt_multi_vision_changing);
            }
        }
        if (!TextUtils.isEmpty(suffixStr)) {
            showTip(preStr, suffixStr);
        }
    }

    /**
     * Appends suffixStr after a space and bolds it; preStr "X" with suffixStr "Y" gives "X Y" with
     * Y bold, and an empty or null suffix gives preStr alone.
     */
    private CharSequence buildTipText(String preStr, String suffixStr) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(preStr);
        if (!TextUtils.isEmpty(suffixStr)) {
            stringBuilder.append(" ");
            SpannableString spannableString = new SpannableString(suffixStr);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, suffixStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString);
        }
        return stringBuilder;
    }

    /**
     * An empty string from the player means success and is returned unchanged. Any other value,
     * including the message used when livePlayer is null, shows the change-fail text: a toast when
     * the list has no multi-picture vision, otherwise a tip.
     */
    public String changeVision(int logicalVisionId, boolean autoStartPlay) {
        String error = "";
        if (livePlayer != null) {
            error = livePlayer.changeVision(logicalVisionId, autoStartPlay);
        } else {
            error = "LivePlayer is null.";
        }
        if (!"".equals(error)) {
            if (isMultiVisionOff()) {
                ToastUtils.showToast(mActivity, mActivity.getResources().getString(R.string.zt_multi_vision_change_fail));
            } else {
                showTip(mActivity.getResources().getString(R.string.zt_multi_vision_change_fail), null);
            }
        }

        return error;
    }

    /**
     * Fixed order value 1 is reported to the layer host, and the layer asks to sit above the
     * player buttons layer.
     */
    @Override
    public int getOrder() {
        return 1;
    }

    @Override
    public boolean layAbovePlayerBtnsLayer() {
        return true;
    }
}
