/*
 * Shows a corner watermark over a video player and alternates it between a top-right frame (even
 * index) and a bottom-right frame (odd index) on a timer. A main-thread handler fires after the
 * delay for the frame just shown and calls update with the next index. update either shows that
 * frame at once or starts a fade-out, and the fade-out's end listener reads the view tag to show
 * the new frame and fade back in. A frame is put on screen through showImageView, which notifies
 * index callbacks, sets RelativeLayout rules and margins in updateLayout, resolves the drawable
 * pair in ensureImgRes and schedules the next tick. The view must sit in a RelativeLayout, and the
 * fade animators exist only after updateVisibilityChanged(VISIBLE) has run.
 */
package org.teldetix.video.watermark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerUiCallback;
import com.iqiyi.videoview.player.IWaterMarkController;
import com.velreren.baselib.utils.ui.DimenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.teldetix.video.tools.PlayerTools;
import org.teldetix.video.utils.ScreenUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.exception.ExceptionReporter;

/**
 * 水印动画
 */
public class WaterMarkImageView extends AppCompatImageView {
    private final static String TAG = "WaterMarkImageView ";
    private static final int DEFAULT_FRAME = 0;
    private static final float DEFAULT_RIGHT_MARGIN_PROPORTION = 0.052473765F;
    private static final float DEFAULT_TOP_BOTTOM_MARGIN_PROPORTION = 0.08285714F;
    /**
     * Delay in milliseconds before leaving each frame, indexed by frame: 299500 after the
     * top-right frame (0) and 119500 after the bottom-right frame (1); every index is reduced
     * modulo this length.
     */
    private static final int[] TIMER_COUNT = { 299500, 119500 };
    private static final int FRAME_COUNT = TIMER_COUNT.length;

    /**
     * Album channel ids compared with getCurrentChannelId() to pick channel drawable pairs in
     * ensureImgRes and to keep the children channel off the fixed bottom-right images.
     */
    private static final int CHANNEL_ID_CHILDREN = 15;
    private static final int CHANNEL_ID_SPORT = 17;

    /**
     * Default drawable pairs per orientation and channel, indexed by frame: slot 0 is the
     * top-right image, slot 1 the bottom-right image. The children pairs use one image in both
     * slots, and the sport pairs differ from the plain ones only in slot 0.
     */
    private int[] RES_NAME = { R.drawable.player_watermark_zh, R.drawable.player_watermark_en };
    private final int[] RES_NAME_LAND = { R.drawable.player_watermark_zh_land, R.drawable.player_watermark_en_land };
    private final int[] RES_NAME_CHILDREN = { R.drawable.player_watermark_zh_children,
            R.drawable.player_watermark_zh_children };
    private final int[] RES_NAME_LAND_CHILDREN = { R.drawable.player_watermark_zh_land_children,
            R.drawable.player_watermark_zh_land_children };
    private final int[] RES_NAME_SPORT = { R.drawable.player_watermark_zh_sport, R.drawable.player_watermark_en };
    private final int[] RES_NAME_LAND_SPORT = { R.drawable.player_watermark_zh_land_sport,
            R.drawable.player_watermark_en_land };
    /**
     * 图片实际宽、长度
     */
    private int showOriginWidth = 0;
    /**
     * updateLayout scales the view by showHeight / showOriginHeight whenever this height exceeds
     * showHeight.
     */
    private int showOriginHeight = 0;
    /**
     * 播放器宽、长度
     */
    private int showWidth = 0;
    /**
     * Player size in pixels from updateShowSize; when either value is not positive, updateLayout
     * overwrites both with a screen-based fallback.
     */
    private int showHeight = 0;

    /**
     * Caller-supplied pairs from dynamicReplaceWaterMarkResoure; ensureImgRes prefers them over
     * channel defaults and may fill their null slots in place, and a non-null slot 1 makes
     * showBottomRightWatermark skip the fixed images.
     */
    private Drawable[] mDynamicLanRes;
    private Drawable[] mDynamicPortraitRes;
    /**
     * 动态替换水印
     */
    private IWaterMarkController mWaterMarkController;
    /**
     * 原始视频宽、高
     */
    private int videoWidth = 0;
    /**
     * Surface size from onSurfaceChanged; default margins are proportions of it, and a size taller
     * than wide switches to fixed dp margins.
     */
    private int videoHeight = 0;
    private boolean isLand = false;
    private boolean isVR = false;
    private boolean isInVRMode = false;
    /**
     * Pair for the current cycle, indexed by index % FRAME_COUNT; ensureImgRes rebuilds it on
     * every showImageView.
     */
    private Drawable[] currentResName;
    private MyHandler handler;
    /**
     * Created once in updateVisibilityChanged(VISIBLE); the fade-out's end listener performs the
     * actual frame switch started by update.
     */
    private ObjectAnimator mInAnimation;
    private ObjectAnimator mOutInAnimation;
    /**
     * While set, updateLayout does nothing and changeWaterMarkSize sizes the view from the pip
     * size, which is kept in pixels.
     */
    private boolean isPipMode = false;
    private int pipWidth = 0;
    private int pipHeight = 0;
    /**
     * Intrinsic sizes of the default zh (A) and en (B) images, read once in the constructor; A's
     * ratio sizes the view in picture-in-picture.
     */
    private int initWaterViewAWidth = 0;
    private int initWaterViewAHeight = 0;
    private int initWaterViewBWidth = 0;
    private int initWaterViewBHeight = 0;
    /**
     * Pixels; in updateLayout each positive right, top or bottom value replaces the computed
     * margin, and zero or negative keeps it.
     */
    private int customLeftMargin = 0;
    private int customTopMargin = 0;
    private int customRightMargin = 0;
    private int customBottomMargin = 0;

    /**
     * Fraction of player height; a positive value moves the mark down by (value - 0.5) *
     * showHeight, so 0.5 leaves it in place. The default -1 disables the shift.
     */
    private float topMarginPercentage = -1f;

    /**
     * Frame last passed to showImageView, -1 before the first. Java's % keeps the sign, so -1 % 2
     * is -1 and updateLayout treats it as the top-right frame.
     */
    private int mCurrentWaterMarkIndex = -1;

    /**
     * Notified with every index passed to showImageView; cleared when the view is detached.
     */
    private ArrayList<WaterMarkIndexCallback> mWaterMarkIndexCallbacks = new ArrayList<>(4);

    /**
     * Posts on the main looper and holds the view weakly, so a pending delayed tick does not keep
     * a discarded view reachable. Message what is the frame just shown, and handling it calls
     * update(what + 1): 0 leads to update(1) and 1 leads to update(2), so indexes alternate
     * between 1 and 2.
     */
    private static class MyHandler extends Handler {
        private WeakReference<WaterMarkImageView> mFrameImageView;

        public MyHandler(WaterMarkImageView img) {
            super(Looper.getMainLooper());
            mFrameImageView = new WeakReference<WaterMarkImageView>(img);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    // A collected view drops the tick, which ends the cycle.
                    if (mFrameImageView.get() != null)
                        mFrameImageView.get().update(msg.what + 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts with portrait defaults because isLand is still false, and reads the A/B intrinsic
     * sizes from portrait drawables for the same reason.
     */
    public WaterMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MyHandler(this);
        currentResName = getDrawables(RES_NAME);
        initWaterViewMarkABSize();
    }

    public WaterMarkImageView(Context context) {
        super(context);
        // This constructor loads the same default resources and intrinsic A/B sizes as the
        // attribute constructor.
        handler = new MyHandler(this);
        currentResName = getDrawables(RES_NAME);
        initWaterViewMarkABSize();
    }

    /**
     * Schedules one tick for the frame just shown with that frame's delay. The hasMessages check
     * stops repeated showImageView calls for one frame from queuing duplicate ticks, and a pending
     * tick keeps its due time. Example: index 2 gives what 0 and 299500 ms, after which update(1)
     * runs.
     */
    private void beginRefreshTime(int index) {
        if (!handler.hasMessages(index % FRAME_COUNT)) {
            handler.sendEmptyMessageDelayed(index % FRAME_COUNT, TIMER_COUNT[index % FRAME_COUNT]);
        }
    }

    /**
     * Works only in picture-in-picture, once the view has a size and a pip size is known. Height
     * scales A's intrinsic height by pipWidth / screen width and width keeps A's ratio. Example:
     * pipWidth 540, screen 1080 and A at 200x60 give height 30 and width 100 with integer
     * division.
     */
    private void changeWaterMarkSize() {
        if (isPipMode) {
            if (pipHeight == 0 || pipWidth == 0 || getWidth() == 0 || getHeight() == 0) return;
            int setHeight = pipWidth * initWaterViewAHeight / ScreenUtils.getScreenWidth();
            int setWidth = setHeight * initWaterViewAWidth / initWaterViewAHeight;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = setHeight;
            layoutParams.width = setWidth;
            PlayerLog.verbose("PLAY_SDK_WATER_MARK", TAG, "changeWaterMarkSize ", " pipwidth:", pipWidth
                    , " screenWidth:", ScreenUtils.getScreenWidth(), " initWaterViewAWidth:"
                    , initWaterViewAWidth, " setWidth:", setWidth);
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) layoutParams;
                rp.topMargin = DimenUtils.dp2px(15f);
                rp.rightMargin = DimenUtils.dp2px(15f);
            }
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Removes every pending message and callback of this handler, unlike stop, which removes only
     * what 0 and 1.
     */
    private void cancelRefrshTime() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Resets the tag to DEFAULT_FRAME only when that frame's drawable is null; pending ticks stay
     * queued.
     */
    private void clearRefreshTime(int index) {
        if (currentResName[index % FRAME_COUNT] == null) {
            setTag(DEFAULT_FRAME);
        }
    }

    /**
     * Runs when the fade-out ends: the tag that update set before the fade names the frame to
     * show, and the view then fades back in.
     */
    private void doNextAnimation() {
        int index = getTag() == null ? DEFAULT_FRAME : (Integer) getTag();
        doNextAnimation(index);
    }

    private void doNextAnimation(int index) {
        showImageView(index, true);
        clearAnimation();
        if (null != mInAnimation) {
            mInAnimation.start();
        }
    }

    /**
     * Resolves currentResName in priority order: controller resources when it asks for replacement
     * and supplies at least one drawable, then the dynamic arrays, then channel defaults. In the
     * first two cases a null slot gets the orientation's default zh (slot 0) or en (slot 1) image,
     * written into the array that was returned or passed in.
     */
    private void ensureImgRes() {
        if (null != mWaterMarkController
                && mWaterMarkController.isNeedReplaceWaterMarkResource()) {
            if (isLand) {
                currentResName = mWaterMarkController.getLandWaterMarkResource();
            } else {
                currentResName = mWaterMarkController.getPotraitWaterMarkResource();
            }
            // A controller array with both slots null falls through to the dynamic arrays.
            if (null != currentResName && currentResName.length > 0
                    && (null != currentResName[0] || null != currentResName[1])) {
                if (null == currentResName[0]) {
                    currentResName[0] = isLand ? getContext().getResources().getDrawable(RES_NAME_LAND[0])
                            : getContext().getResources().getDrawable(RES_NAME[0]);
                }
                if (null == currentResName[1]) {
                    currentResName[1] = isLand ? getContext().getResources().getDrawable(RES_NAME_LAND[1])
                            : getContext().getResources().getDrawable(RES_NAME[1]);
                }
                return;
            }
        }
        // Without a usable controller set, the dynamic array for the current orientation is used.
        // When at least one slot is set, the empty slot is filled with the default zh/en drawable,
        // written into the caller's array, and the channel defaults are skipped. These arrays need
        // at least two entries.
        currentResName = isLand ? mDynamicLanRes : mDynamicPortraitRes;
        if (null != currentResName && (null != currentResName[0] || null != currentResName[1])) {
            if (null == currentResName[0]) {
                currentResName[0] = isLand ? getContext().getResources().getDrawable(RES_NAME_LAND[0])
                        : getContext().getResources().getDrawable(RES_NAME[0]);
            }
            if (null == currentResName[1]) {
                currentResName[1] = isLand ? getContext().getResources().getDrawable(RES_NAME_LAND[1])
                        : getContext().getResources().getDrawable(RES_NAME[1]);
            }
            return;
        }
        // Children and sport get their own pairs; any other id, including -1 when album info is
        // missing, gets the plain orientation pair. Each call loads new Drawable instances.
        int channelId = getCurrentChannelId();
        switch (channelId) {
            case CHANNEL_ID_CHILDREN:
                currentResName = isLand ? getDrawables(RES_NAME_LAND_CHILDREN) : getDrawables(
                        RES_NAME_CHILDREN);
                break;
            case CHANNEL_ID_SPORT:
                currentResName = isLand ? getDrawables(RES_NAME_LAND_SPORT) : getDrawables(
                        RES_NAME_SPORT);
                break;
            default:
                if (isLand) {
                    currentResName = getDrawables(RES_NAME_LAND);
                } else {
                    currentResName = getDrawables(RES_NAME);
                }
        }
    }

    /**
     * Returns the album cid, or -1 when the model, its player info or its album info is null.
     */
    private int getCurrentChannelId() {
        int channelId = -1;
        if (mVideoModel == null || mVideoModel.getPlayerInfo() == null
                || mVideoModel.getPlayerInfo().getAlbumInfo() == null) {
            return channelId;
        }
        channelId = mVideoModel.getPlayerInfo().getAlbumInfo().getCid();
        return channelId;
    }

    /**
     * Loads one new Drawable per id, in order; null or empty input returns null.
     */
    private Drawable[] getDrawables(int[] resIds) {
        if (null != resIds && resIds.length > 0) {
            Drawable[] temp = new Drawable[resIds.length];
            for (int i = 0; i < resIds.length; i++)
                temp[i] = getContext().getResources().getDrawable(resIds[i]);
            return temp;
        }
        return null;
    }

    /**
     * Each size pair is loaded only while both its values are zero, and the orientation at call
     * time picks land or portrait images.
     */
    private void initWaterViewMarkABSize() {
        if (initWaterViewAWidth == 0 && initWaterViewAHeight == 0) {
            int resId = isLand ? R.drawable.player_watermark_zh_land : R.drawable.player_watermark_zh;
            Drawable draw = getContext().getResources().getDrawable(resId);
            initWaterViewAHeight = draw.getIntrinsicHeight();
            initWaterViewAWidth = draw.getIntrinsicWidth();
        }
        if (initWaterViewBWidth == 0 && initWaterViewBHeight == 0) {
            int resId = isLand ? R.drawable.player_watermark_en_land : R.drawable.player_watermark_en;
            Drawable draw = getContext().getResources().getDrawable(resId);
            initWaterViewBHeight = draw.getIntrinsicHeight();
            initWaterViewBWidth = draw.getIntrinsicWidth();
        }
    }

    /**
     * False when the model or its player info is missing; otherwise PlayerInfoUtils decides from
     * the album info.
     */
    private boolean isDuboVideo() {
        if (null == mVideoModel || null == mVideoModel.getPlayerInfo()) return false;
        return PlayerInfoUtils.isExclusivePlay(mVideoModel.getPlayerInfo().getAlbumInfo());
    }

    private boolean isHomemadeVideo() {
        if (null == mVideoModel || null == mVideoModel.getPlayerInfo()) return false;
        return PlayerInfoUtils.isQiyiPro(mVideoModel.getPlayerInfo().getAlbumInfo());
    }

    /**
     * RelativeLayout stores -1 (TRUE) for an added verb rule and 0 for a cleared one, so this
     * reads the rule updateLayout last set; the params must be RelativeLayout ones.
     */
    private boolean isWaterMarkLocationOnRightTop() {
        RelativeLayout.LayoutParams rp2 = (RelativeLayout.LayoutParams) getLayoutParams();
        int[] rules = rp2.getRules();
        return rules[RelativeLayout.ALIGN_PARENT_TOP] == -1;
    }

    /**
     * 500 ms linear alpha 0 to 1, started by doNextAnimation.
     */
    private void setInAnimation() {
        if (mInAnimation == null) {
            mInAnimation = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            mInAnimation.setInterpolator(new LinearInterpolator());
            mInAnimation.setDuration(500);
        }
    }

    /**
     * Its end listener calls doNextAnimation, which is what shows the new frame after update
     * starts this fade-out.
     */
    private void setOutAnimation() {
        if (mOutInAnimation == null) {
            mOutInAnimation = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            mOutInAnimation.setInterpolator(new LinearInterpolator());
            mOutInAnimation.setDuration(500);
            mOutInAnimation.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    doNextAnimation();
                }

            });
        }
    }

    /**
     * 播放到右下角水印
     */
    private void showBottomRightWatermark(int index) {
        // A caller-supplied bottom-right drawable for the current orientation wins. Otherwise,
        // outside the children channel, the fixed homemade or dubo image replaces the resolved one
        // when its check passes, homemade first. Controller resources do not skip these checks.
        if ((isLand && null != mDynamicLanRes && mDynamicLanRes.length > 1 && null != mDynamicLanRes[1])
                || (!isLand && null != mDynamicPortraitRes && mDynamicPortraitRes.length > 1 && null != mDynamicPortraitRes[1])) {
            setImageDrawable(currentResName[index % FRAME_COUNT]);
        } else if (getCurrentChannelId() != CHANNEL_ID_CHILDREN) {
            if (isHomemadeVideo()) {
                if (isLand) {
                    setImageResource(R.drawable.player_watermark_zh_homemade_land);
                } else {
                    setImageResource(R.drawable.player_watermark_zh_homemade);
                }
            } else if (isDuboVideo()) {
                if (isLand) {
                    setImageResource(R.drawable.player_watermark_zh_dubo_land);
                } else {
                    setImageResource(R.drawable.player_watermark_zh_dubo);
                }
            } else {
                setImageDrawable(currentResName[index % FRAME_COUNT]);
            }
        } else {
            setImageDrawable(currentResName[index % FRAME_COUNT]);
        }
    }

    /**
     * Re-shows the tagged frame, or frame 0 with no tag, and keeps the cycle running.
     */
    private void showImageView() {
        int index = getTag() == null ? DEFAULT_FRAME : (Integer) getTag();
        showImageView(index, true);
    }

    /**
     * Duplicates and null are accepted; null entries are skipped when notifying.
     */
    public void addWaterMarkIndexCallback(WaterMarkIndexCallback callback) {
        if (mWaterMarkIndexCallbacks != null) {
            mWaterMarkIndexCallbacks.add(callback);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * An exception thrown while drawing is swallowed; its stack trace is printed only when
     * DebugLog reports debug.
     */
    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 动态替换水印资源
     *
     * @param start       ，true,循环切换水印
     * @param imgPortrait ，竖屏替换资源，length=2
     * @param imgLand     ,横屏替换资源，length=2
     */
    public void dynamicReplaceWaterMarkResoure(boolean start, Drawable[] imgPortrait,
                                               Drawable[] imgLand) {
        // The arrays are kept by reference, so ensureImgRes may later write default drawables into
        // their null slots. reset then restarts at frame 0, looping only when start is true.
        mDynamicPortraitRes = imgPortrait;
        mDynamicLanRes = imgLand;
        reset(start);
    }

    /**
     * -1 before any frame has been shown.
     */
    public int getCurrentWaterMarkIndex() {
        return mCurrentWaterMarkIndex;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<WaterMarkIndexCallback> getWaterMarkIndexCallbacks() {
        return mWaterMarkIndexCallbacks;
    }

    @Override
    public void offsetLeftAndRight(int offset) {
        super.offsetLeftAndRight(offset);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Callbacks are dropped on detach and get no further index changes unless added again.
        if (mWaterMarkIndexCallbacks != null && !mWaterMarkIndexCallbacks.isEmpty()) {
            mWaterMarkIndexCallbacks.clear();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Width and height are dp and become pixels; if either is not positive only the flag changes.
     * When leaving, updateLayout runs after the flag is cleared, since it returns early in pip
     * mode, and the pip size is then forgotten.
     */
    public void onPipModeChanged(boolean isPip, int width, int height) {
        isPipMode = isPip;
        if (width > 0 && height > 0) {
            width = DimenUtils.dp2px(width);
            height = DimenUtils.dp2px(height);
            if (isPip) {
                pipWidth = width;
                pipHeight = height;
                changeWaterMarkSize();
            } else {
                updateLayout();
                pipWidth = 0;
                pipHeight = 0;
            }
        }
    }

    /**
     * Surface size feeds the default margins, and the layout is recomputed at once.
     */
    public void onSurfaceChanged(int width, int height) {
        PlayerLog.verbose("PLAY_SDK_WATER_MARK", TAG, "onSurfaceChanged ", "width=", width, " height=" + height);
        videoWidth = width;
        videoHeight = height;
        updateLayout();
    }

    /**
     * Clearing the tag lets the next update show its frame at once instead of fading.
     */
    public void reset(boolean start) {
        stop();
        setTag(null);
        showImageView(DEFAULT_FRAME, start);
    }

    /**
     * Pixels; only positive right, top and bottom values override the computed margins. Applied at
     * once.
     */
    public void setCustomWaterMarkMargin(int marginLeft, int marginTop, int marginRight,
                                         int marginBottom) {
        customLeftMargin = marginLeft;
        customTopMargin = marginTop;
        customRightMargin = marginRight;
        customBottomMargin = marginBottom;
        updateLayout();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    public void setIWaterMarkController(IWaterMarkController controller) {
        mWaterMarkController = controller;
    }

    public void setInVRMode(boolean isInVRMode) {
        this.isInVRMode = isInVRMode;
    }

    /**
     * Swaps in the orientation's default pair without relayout; the next showImageView resolves
     * the pair again in ensureImgRes. The A/B intrinsic sizes are not reloaded.
     */
    public void setIsLandscape(boolean isLandscape) {
        PlayerLog.verbose("PLAY_SDK_WATER_MARK", TAG, "setIsLandscape ", isLandscape);
        if (isLandscape) {
            currentResName = getDrawables(RES_NAME_LAND);
            isLand = true;
        } else {
            currentResName = getDrawables(RES_NAME);
            isLand = false;
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * 设置图片实际的宽、高，避免由于图片缩放导致显示出来的图片偏移
     */
    public void setShowVideoOriginSize4WaterMark(int width, int height) {
        showOriginWidth = width;
        showOriginHeight = height;
        updateLayout();
    }

    /**
     * Takes effect on the next updateLayout; this call does not relayout.
     */
    public void setTopMarginPercentage(float topMarginPercentage) {
        PlayerLog.verbose("PLAY_SDK_WATER_MARK", TAG, "setTopMarginPercentage ", topMarginPercentage);
        this.topMarginPercentage = topMarginPercentage;
    }

    public void setVRType(boolean isVR) {
        this.isVR = isVR;
    }

    private PlayerUiCallback mVideoModel;

    public void setVideoModel(PlayerUiCallback videoModel) {
        this.mVideoModel = videoModel;
    }

    /**
     * Shows the bottom-right frame and ends the cycle, because showImageView with false cancels
     * every pending message.
     */
    public void showOnlyRightBottomWatermark() {
        stop();
        mCurrentWaterMarkIndex = 1;
        showImageView(1, false);
    }

    /**
     * Same as showOnlyRightBottomWatermark, for the top-right frame.
     */
    public void showOnlyRightTopWatermark() {
        stop();
        mCurrentWaterMarkIndex = DEFAULT_FRAME;
        showImageView(DEFAULT_FRAME, false);
    }

    /**
     * Removes only the frame ticks; the tag and current frame stay, so a later update continues
     * from them.
     */
    public void stop() {
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    /**
     * @param index 第几次调用，奇数调用次数右下角，偶数右上角
     */
    public void update(int index) {
        // With no tag yet, or a tag whose drawable is null, the frame is shown at once and the
        // cycle continues. With a usable current frame and a different index, the tag changes and
        // the fade-out starts, and its end listener shows the frame. If the new frame's drawable
        // is null, showImageView() shows it without fading. The same index as the tag does
        // nothing.
        if (null == getTag() || null != currentResName[index % FRAME_COUNT]) {
            if (null == getTag() || null == currentResName[((Integer) getTag()) % FRAME_COUNT]) {
                setTag(index);
                showImageView(index, true);
            } else if (index != (Integer) getTag()) {
                setTag(index);
                // Without the fade-out animator only the tag changes, and no frame or tick
                // follows.
                if (null != mOutInAnimation) {
                    clearAnimation();
                    if (null != mOutInAnimation) {
                        mOutInAnimation.start();
                    }
                }
            }

        } else {
            setTag(index);
            showImageView();
        }
    }

    /**
     * Right-aligns the view in its RelativeLayout parent, top-aligned for even frames and
     * bottom-aligned for the odd frame, with margins from video size, player size and overrides.
     * showImageView calls it before checking alignment, because that check reads the rule set
     * here.
     */
    public void updateLayout() {
        if (isPipMode) return;
        PlayerLog.debug("PLAY_SDK_WATER_MARK", TAG, "updateLayout isLand:", isLand,
                " showWidth:", showWidth,
                " showHeight:", showHeight, " videoWidth:", videoWidth,
                " videoHeight:" + videoHeight);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // Resets any picture-in-picture size to wrap content.
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // 如果给定图片实际大小，并且给定的播放器大小小于（包含角标的）视频大小，需要计算实际角标的大小
        if (showOriginHeight > 0 && showHeight > 0 && showOriginHeight > showHeight) {
            // Scaling pivots on the right edge and on the bottom for the bottom-right frame or the
            // top otherwise, so the anchored corner stays put. Example: origin height 2000 with
            // player height 1000 gives scale 0.5.
            setPivotX(getWidth());
            if (mCurrentWaterMarkIndex % FRAME_COUNT == FRAME_COUNT - 1) {
                setPivotY(getHeight());
            } else {
                setPivotY(0);
            }
            setScaleX(showHeight * 1f / showOriginHeight);
            setScaleY(showHeight * 1f / showOriginHeight);
        } else {
            setScaleY(1);
            setScaleX(1);
        }
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The fallback is written to the fields, so it stays until updateShowSize supplies a size.
        // Example in portrait: screen width 1080 gives height 1080 * 9 / 16 = 607.
        if (showWidth <= 0 || showHeight <= 0) {
            if (isLand) {
                showWidth = ScreenUtils.getScreenWidth();
                showHeight = ScreenUtils.getScreenHeight();
            } else {
                showWidth = ScreenUtils.getScreenWidth();
                showHeight = showWidth * 9 / 16;
            }
        }
        if (mCurrentWaterMarkIndex % FRAME_COUNT == FRAME_COUNT - 1) {
            // Default margins are fractions of the video size. Example: a 1920x1080 video gives
            // right 100 and bottom 89 after truncation.
            int margin = (int) (videoWidth * DEFAULT_RIGHT_MARGIN_PROPORTION);
            int marginBottom = (int) (videoHeight * DEFAULT_TOP_BOTTOM_MARGIN_PROPORTION);
            //判断视频的宽高，来确认是否是横屏或者竖屏
            boolean isVideoPortrait = videoHeight > videoWidth;
            if (isVideoPortrait) {
                //竖屏
                if (!isLand && showOriginHeight > 0 && showHeight > 0) {
                    // 如果有实际大小，需要按照比例算出实际角标的大小
                    margin = PlayerTools.dpTopx(30) * showHeight / showOriginHeight;
                    marginBottom = PlayerTools.dpTopx(35) * showHeight / showOriginHeight;
                } else {
                    margin = PlayerTools.dpTopx(30);
                    marginBottom = PlayerTools.dpTopx(35);
                }

            }
            // After the fallback above, this holds only when the screen sizes themselves are not
            // positive, and here only in portrait.
            if (!isLand && (showWidth <= 0 || showHeight <= 0)) {
                margin = ScreenUtils.dipToPx(20);
            }
            // When the player is larger than the video, half the spare space is added so the mark
            // stays on the picture. Example: player height 1080 and video height 608 add 236.
            if (videoHeight > 1 && showHeight > videoHeight) marginBottom += (showHeight - videoHeight) / 2;
            if (videoWidth > 1 && showWidth > videoWidth) margin += (showWidth - videoWidth) / 2;
            // Moves the mark down by shrinking the bottom margin; p 0.6 with player height 1000
            // subtracts 100.
            if (topMarginPercentage > 0) {
                marginBottom = marginBottom - (int) ((topMarginPercentage - 0.5f) * showHeight);
            }

            // A positive custom value replaces the whole computed margin, letterbox and percentage
            // shifts included.
            margin = customRightMargin > 0 ? customRightMargin : margin;
            marginBottom = customBottomMargin > 0 ? customBottomMargin : marginBottom;
            lp.setMargins(0, 0, margin, marginBottom);
            // Clearing the top rule makes isWaterMarkLocationOnRightTop report false for this
            // frame.
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            clearAnimation();
        } else {
            int margin = (int) (videoWidth * DEFAULT_RIGHT_MARGIN_PROPORTION);
            int marginTop = (int) (videoHeight * DEFAULT_TOP_BOTTOM_MARGIN_PROPORTION);
            //判断视频的宽高，来确认是否是横屏或者竖屏
            boolean isVideoPortrait = videoHeight > videoWidth;
            if (isVideoPortrait) {
                //竖屏
                if (!isLand && showOriginHeight > 0 && showHeight > 0) {
                    // 如果有实际大小，需要按照比例算出实际角标的大小
                    margin = PlayerTools.dpTopx(30) * showHeight / showOriginHeight;
                    marginTop = PlayerTools.dpTopx(35) * showHeight / showOriginHeight;
                } else {
                    margin = PlayerTools.dpTopx(30);
                    marginTop = PlayerTools.dpTopx(35);
                }
            }

            // Same fallback margin as the bottom case, but in either orientation.
            if (showWidth <= 0 || showHeight <= 0) {
                margin = ScreenUtils.dipToPx(20);
            }
            if (videoHeight > 1 && showHeight > videoHeight) marginTop += (showHeight - videoHeight) / 2;
            if (videoWidth > 1 && showWidth > videoWidth) margin += (showWidth - videoWidth) / 2;
            // Same downward shift as the bottom case, added to the top margin.
            if (topMarginPercentage > 0f) marginTop = marginTop + (int) (showHeight * (topMarginPercentage - 0.5));

            marginTop = customTopMargin > 0 ? customTopMargin : marginTop;
            margin = customRightMargin > 0 ? customRightMargin : margin;
            lp.setMargins(0, marginTop, margin, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            clearAnimation();
        }
        // In VR the right margin grows by half the smaller of video and player width, and the top
        // margin becomes half its value plus a quarter of player height: top 100 with height 1080
        // gives 320. VR mode changes only the top margin, which is 0 for the bottom frame.
        if (isVR) {
            lp.rightMargin += videoWidth > showWidth ? showWidth / 2 : videoWidth / 2;
            lp.topMargin = lp.topMargin / 2 + showHeight / 4;
        } else if (isInVRMode) {
            lp.topMargin = lp.topMargin / 2 + showHeight / 4;
        }
        PlayerLog.debug("PLAY_SDK_WATER_MARK", TAG, "updateLayout TopMargin:", lp.topMargin, " rightMargin:", lp.rightMargin, " bottomMargin:" + lp.bottomMargin);
        // Reapplying the same params object and requesting layout makes the changed rules and
        // margins take effect.
        setLayoutParams(lp);
        requestLayout();
    }

    /**
     * Pixels; a non-positive value makes updateLayout fall back to screen sizes.
     */
    public void updateShowSize(int width, int height) {
        PlayerLog.verbose("PLAY_SDK_WATER_MARK", TAG, "updateVideoSize ", width + " " + height);
        showWidth = width;
        showHeight = height;
        updateLayout();
    }

    /**
     * VISIBLE creates the fade animators if needed and re-shows the tagged frame with the cycle
     * running; any other value clears the view animation and may reset the tag, but pending ticks
     * remain.
     */
    public void updateVisibilityChanged(int visibility) {
        if (visibility == VISIBLE) {
            setInAnimation();
            setOutAnimation();
            int index = getTag() == null ? DEFAULT_FRAME : (Integer) getTag();
            showImageView(index, true);
        } else {
            clearAnimation();
            int index = getTag() == null ? DEFAULT_FRAME : (Integer) getTag();
            clearRefreshTime(index);
        }
    }


    /**
     * The index is recorded and broadcast, updateLayout sets the alignment rule from it, and only
     * then is the rule checked. If the rule does not match the frame, for example when
     * updateLayout returned early in picture-in-picture, the view is hidden and no tick is
     * scheduled.
     */
    private void showImageView(int index, boolean nextAnimation) {
        PlayerLog.error("PLAY_SDK_WATER_MARK", TAG, "showImageView ", "index=", index, " isLoop=", nextAnimation);
        mCurrentWaterMarkIndex = index;
        if (mWaterMarkIndexCallbacks != null && !mWaterMarkIndexCallbacks.isEmpty()) {
            for (WaterMarkIndexCallback entry : mWaterMarkIndexCallbacks) {
                if (entry != null) {
                    entry.onWaterMarkIndexChange(mCurrentWaterMarkIndex);
                }
            }
        }
        updateLayout();
        try {
            ensureImgRes();
            switch (index % FRAME_COUNT) {
                case 0:
                    if (isWaterMarkLocationOnRightTop()) {
                        setImageDrawable(currentResName[index % FRAME_COUNT]);
                    } else {
                        this.setVisibility(GONE);
                        return;
                    }
                    break;
                default:
                    if (!isWaterMarkLocationOnRightTop()) {
                        showBottomRightWatermark(index);
                    } else {
                        this.setVisibility(GONE);
                        return;
                    }

            }
        } catch (Resources.NotFoundException e) {
            ExceptionReporter.report(e);
            if (PlayerLog.isLogEnabled()) {
                throw new RuntimeException(e);
            }
        }
        // false cancels every pending message, ending the cycle.
        if (nextAnimation) {
            beginRefreshTime(index);
        } else {
            cancelRefrshTime();
        }
    }

    /**
     * Uses the pip size from the last sized call; when leaving, relayouts first and then forgets
     * that size.
     */
    public void onPipModeChanged(boolean isPip) {
        isPipMode = isPip;
        if (isPip) {
            changeWaterMarkSize();
        } else {
            updateLayout();
            pipWidth = 0;
            pipHeight = 0;
        }
    }

}
