/*
 * Manages two watermark image views in the player container: a portrait/2D view found by init and
 * a VR view found by setWaterViewVR. It decides whether they are shown and which corner each
 * shows. Each decision combines the album's hide settings and watermark flag, ad and audio-only
 * play state, the watermark controller's mode, and hide requests recorded per source. The source
 * requests live in static collections shared by every instance until resetWaterMarkHideSource
 * clears them. Show and visibility changes are posted to the main looper, so they run in posting
 * order on the UI thread.
 */
package org.teldetix.video.watermark;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerUiCallback;
import com.iqiyi.video.qyplayersdk.util.ViewUtils;
import com.iqiyi.videoview.player.IWaterMarkController;

import java.util.ArrayList;
import java.util.HashMap;

public class WaterMarkViewMgr
{
    private final String TAG = "WaterMarkViewMgr ";
    /**
     * These values name which corners are hidden. showOnlyRightBottomWatermark records 1 and
     * showOnlyRightTopWatermark records 2, and getHidenType combines recorded and album values,
     * giving 3 when both corners end up hidden.
     */
    private final static int TYPE_WATERMARK_HIDE_DEFAULT = 0;
    private final static int TYPE_WATERMARK_HIDE_ONLY_RIGHT_TOP = 1;
    private final static int TYPE_WATERMARK_HIDE_ONLY_RIGHT_BOTTOM = 2;
    private final static int TYPE_WATERMARK_HIDE_BOTH_RIGHT_TOP_BOTTOM = 3;

    /**
     * Source ids passed as fromType. addCurrentHideSourceAndType ignores values of zero or below,
     * so a call with WATER_MARK_HIDE_UNKNOW changes the views without recording a hide request.
     */
    public final static int WATER_MARK_HIDE_UNKNOW = 0;
    public final static int WATER_MARK_HIDE_FROM_WHOLE_CONER_AD = 1;
    public final static int WATER_MARK_HIDE_FROM_THIRD_PARTY = 2;

    public final static String WHOLE_AD_POSITION = "wholeAdPosition";

    private WaterMarkImageView mWaterView;
    private WaterMarkImageView mWaterViewVR;
    private PlayerUiCallback mVideoModel;
    private boolean mIsLand;
    private IWaterMarkController mWaterMarkController;
    /**
     * The surface and show sizes are cached so that a view found later by init or setWaterViewVR
     * can be given them.
     */
    private int mVideoWidth, mVideoHeight, mShowWidth, mShowHeight;

    /**
     * Static, so every manager instance shares these requests. The list keeps sources in
     * first-request order without duplicates, and the map holds each source's latest hide type.
     * add and reduce update both together, so they hold the same sources.
     */
    private static ArrayList<Integer> mCurrentHideAskType = new ArrayList<>();
    private static HashMap<Integer, Integer> mCurrentHideSourceAndType = new HashMap<>();

    /**
     * Set only by showOrHiddenWaterMarkView when the album allows a watermark. waterMarkHideFinish
     * re-shows only while it is true, so an explicit hide stays in force after a source's hide
     * request ends.
     */
    private boolean isWaterMarkCanVisible = true;

    /**
     * VR和2D都显示水印，需要区分记录一下
     */
    private boolean mIsVRMode = false;

    /**
     * Bound to the main looper, so posted work touches the views on the UI thread, one runnable
     * after another.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public WaterMarkViewMgr(PlayerUiCallback videoModel)
    {
        mVideoModel = videoModel;
    }

    /**
     * Until the portrait view is found, every method that only checks mWaterView does nothing.
     */
    public void init()
    {
        mWaterView = (WaterMarkImageView) mVideoModel.getContainer().findViewById(R.id.play_watermark_portrait);
        if(mWaterView == null)
            return;

        // Re-applies a size cached by an earlier updateShowSize call, which may have run before
        // the view existed.
        updateShowSize(mShowWidth, mShowHeight);
        mWaterView.setVideoModel(mVideoModel);
        mWaterView.setIsLandscape(mIsLand);
        mWaterView.setTopMarginPercentage(mVideoModel.getControlConfig().getTopMarginPercentage());
    }

    public void onPipModeChanged(boolean isInPipMode, int showWidth, int showHeight)
    {
        if (mWaterView != null)
            mWaterView.onPipModeChanged(isInPipMode, showWidth, showHeight);
    }

    public void onPipModeChanged(boolean isInPipMode)
    {
        if (mWaterView != null)
            mWaterView.onPipModeChanged(isInPipMode);
    }

    public void onSurfaceChange(int surfaceW, int surfaceH)
    {
        // Cached so setWaterViewVR can hand the surface size to a VR view found after this call.
        mVideoWidth = surfaceW;
        mVideoHeight = surfaceH;
        if(mWaterView != null)mWaterView.onSurfaceChanged(surfaceW, surfaceH);
        if(mWaterViewVR != null)mWaterViewVR.onSurfaceChanged(surfaceW, surfaceH);
    }

    public void onVRModeChange(boolean isInVRMode)
    {
        // Stored before the visibility checks, so later posted show requests and setVisibility see
        // the current mode even while the watermark is hidden.
        mIsVRMode = isInVRMode;

        if(!getWaterMarkCanVisible())
            return;
        if(mWaterView == null || mWaterViewVR == null)
            return;

        if(mIsVRMode)
        {
            // Stays 0 when album info is missing, so the reset path runs. Only a position of -1
            // skips the reset and update(0) calls.
            int position = 0;
            if(mVideoModel != null && mVideoModel.getPlayerInfo() != null && mVideoModel.getPlayerInfo().getAlbumInfo() != null)
                position = mVideoModel.getPlayerInfo().getAlbumInfo().getWaterMarkPosition();

            if(position != -1)
            {
                mWaterView.reset(false);
                mWaterViewVR.reset(false);
                mWaterView.update(0);
                mWaterViewVR.update(0);
            }

            // In VR mode both views show only the top-right mark, whatever hide requests are
            // recorded.
            mWaterView.setInVRMode(true);
            mWaterView.setVisibility(View.VISIBLE);
            mWaterView.updateVisibilityChanged(View.VISIBLE);
            mWaterViewVR.setVisibility(View.VISIBLE);

            mWaterView.showOnlyRightTopWatermark();
            mWaterViewVR.showOnlyRightTopWatermark();
        }
        else
        {
            // Leaving VR mode resets the portrait view with true. It also hides the VR view with
            // GONE, not the INVISIBLE used elsewhere, and stops it.
            mWaterView.setInVRMode(false);
            mWaterView.reset(true);
            mWaterView.update(0);
            mWaterView.setVisibility(View.VISIBLE);
            mWaterView.updateVisibilityChanged(View.VISIBLE);
            mWaterViewVR.setVisibility(View.GONE);
            mWaterViewVR.stop();
        }
    }

    public void setIsLandscape(boolean isLand)
    {
        mIsLand = isLand;
        if(mWaterView != null)mWaterView.setIsLandscape(isLand);
        // Both views are re-laid out, so the new orientation takes effect at once.
        updateLayout();
    }

    public void setWaterViewVR(boolean isLand)
    {
        // The VR view is looked up once; later calls only reconfigure it.
        if(mWaterViewVR == null)
        {
            mWaterViewVR = (WaterMarkImageView) mVideoModel.getContainer().findViewById(R.id.play_watermark_vr);
            if(mWaterViewVR != null)
            {
                // Passes the surface size cached by onSurfaceChange, which may have run before
                // this view was found.
                mWaterViewVR.onSurfaceChanged(mVideoWidth, mVideoHeight);
            }
            // Re-pushes the cached show size to both views, including the newly found one.
            updateShowSize(mShowWidth, mShowHeight);
        }
        if(mWaterViewVR != null)
        {
            // The landscape flag goes only to the VR view and is not stored in mIsLand. The view
            // starts INVISIBLE until onVRModeChange or a show method makes it visible.
            mWaterViewVR.setVRType(true);
            mWaterViewVR.setIsLandscape(isLand);
            mWaterViewVR.setVideoModel(mVideoModel);
            mWaterViewVR.setVisibility(View.INVISIBLE);
            mWaterViewVR.setTopMarginPercentage(mVideoModel.getControlConfig().getTopMarginPercentage());
        }
    }

    public void setIWaterMarkController(IWaterMarkController controller)
    {
        mWaterMarkController = controller;
        if(mWaterMarkController != null)
        {
            if(mWaterView != null)
                mWaterView.setIWaterMarkController(controller);

            if(getWaterMarkCanVisible())
            {
                // The controller mode is merged with the current hide type. Mode 2 hides the
                // bottom-right corner (via showOnlyRightTopWatermark) and mode 1 hides the
                // top-right; both are recorded under the third-party source. If the corner already
                // hidden and the controller's corner together leave none, the whole view is
                // hidden. For example, type 1 (top-right hidden) with mode 2 calls
                // showOrHiddenWaterMarkView(false).
                int type = getHidenType();
                if(type == TYPE_WATERMARK_HIDE_DEFAULT)
                {
                    if(mWaterMarkController.obtainWaterMarkMode() == 2)
                    {
                        showOnlyRightTopWatermark(WATER_MARK_HIDE_FROM_THIRD_PARTY);
                    }
                    else if(mWaterMarkController.obtainWaterMarkMode() == 1)
                    {
                        showOnlyRightBottomWatermark(WATER_MARK_HIDE_FROM_THIRD_PARTY);
                    }
                }
                else if(type == TYPE_WATERMARK_HIDE_ONLY_RIGHT_TOP)
                {
                    if(mWaterMarkController.obtainWaterMarkMode() == 2
                            || mWaterMarkController.obtainWaterMarkMode() == 3)
                    {
                        showOrHiddenWaterMarkView(false);
                    }
                    else
                    {
                        showOnlyRightBottomWatermark(WATER_MARK_HIDE_FROM_THIRD_PARTY);
                    }
                }
                else if(type == TYPE_WATERMARK_HIDE_ONLY_RIGHT_BOTTOM)
                {
                    if(mWaterMarkController.obtainWaterMarkMode() == 1
                            || mWaterMarkController.obtainWaterMarkMode() == 3)
                    {
                        showOrHiddenWaterMarkView(false);
                    }
                    else
                    {
                        showOnlyRightTopWatermark(WATER_MARK_HIDE_FROM_THIRD_PARTY);
                    }
                }
                else if(type == TYPE_WATERMARK_HIDE_BOTH_RIGHT_TOP_BOTTOM)
                {
                    // Both corners are already hidden, so the view is hidden whatever the mode.
                    showOrHiddenWaterMarkView(false);
                }
            }
        }
    }

    public void setShowVideoOriginSize4WaterMark(int width, int height)
    {
        if(mWaterView != null)
            mWaterView.setShowVideoOriginSize4WaterMark(width, height);
    }

    public void showOnlyRightBottomWatermark(final int fromType)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Recorded before the visibility check, so getHidenType reflects the request even
                // when nothing can be shown now. Example: fromType
                // WATER_MARK_HIDE_FROM_WHOLE_CONER_AD stores source 1 with type 1 (top-right
                // hidden).
                addCurrentHideSourceAndType(fromType, 1);
                if(mWaterView != null && getWaterMarkCanVisible())
                {
                    mWaterView.setVisibility(View.VISIBLE);
                    mWaterView.showOnlyRightBottomWatermark();
                }
                if(mIsVRMode)
                {
                    if(mWaterViewVR != null && getWaterMarkCanVisible())
                    {
                        mWaterViewVR.setVisibility(View.VISIBLE);
                        mWaterViewVR.showOnlyRightBottomWatermark();
                    }
                }
                else
                {
                    // Outside VR mode the VR view is kept INVISIBLE even when the portrait view is
                    // shown.
                    if(mWaterViewVR != null)
                        mWaterViewVR.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void showOnlyRightTopWatermark(final int fromType)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Records type 2 (bottom-right hidden) for the source, the mirror of
                // showOnlyRightBottomWatermark.
                addCurrentHideSourceAndType(fromType, 2);
                if(mWaterView != null && getWaterMarkCanVisible())
                {
                    mWaterView.setVisibility(View.VISIBLE);
                    mWaterView.showOnlyRightTopWatermark();
                }
                if(mIsVRMode)
                {
                    if(mWaterViewVR != null && getWaterMarkCanVisible())
                    {
                        mWaterViewVR.setVisibility(View.VISIBLE);
                        mWaterViewVR.showOnlyRightTopWatermark();
                    }
                }
                else
                {
                    if(mWaterViewVR != null)
                        mWaterViewVR.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void setCustomWaterMarkMargin(int left, int top, int right, int bottom) {
        if(mWaterView != null)
            mWaterView.setCustomWaterMarkMargin(left, top, right, bottom);
    }

    public void stop()
    {
        if(mWaterView != null)mWaterView.stop();
        if(mWaterViewVR != null)mWaterViewVR.stop();
        // Cleared so later posted show and visibility calls treat the VR view as inactive until
        // onVRModeChange(true).
        mIsVRMode = false;
    }

    public void updateLayout()
    {
        if(mWaterView != null)mWaterView.updateLayout();
        if(mWaterViewVR != null)mWaterViewVR.updateLayout();
    }

    /**
     * 更新显示大小
     */
    public void updateShowSize(int showWidth, int showHeight)
    {
        // Cached so init and setWaterViewVR can apply it to views found later.
        mShowWidth = showWidth;
        mShowHeight = showHeight;
        PlayerLog.error("PLAY_SDK_WATER_MARK", "WaterMarkViewMgr ", "updateVideoSize:" + showWidth + " " + showHeight);
        if(mWaterView != null)mWaterView.updateShowSize(showWidth, showHeight);
        if(mWaterViewVR != null)mWaterViewVR.updateShowSize(showWidth, showHeight);
    }

    /**
     * 更新显示大小和方向
     */
    public void updateShowSizeAndOrien(int showWidth, int showHeight, boolean isLand)
    {
        // The show size is cached only when the portrait view exists. The VR view gets the size
        // but not the orientation.
        mIsLand = isLand;
        PlayerLog.error("PLAY_SDK_WATER_MARK", "WaterMarkViewMgr ", "updateVideoSize:" + showWidth + " " + showHeight);
        if(mWaterView != null)
        {
            mWaterView.setIsLandscape(isLand);
            mShowWidth = showWidth;
            mShowHeight = showHeight;
            mWaterView.updateShowSize(showWidth, showHeight);
        }
        if(mWaterViewVR != null)mWaterViewVR.updateShowSize(showWidth, showHeight);
    }

    /**
     * 更新顶部margin
     */
    public void updateTopMarginPercentage(QYPlayerControlConfig config)
    {
        // A null config leaves both margins unchanged.
        if(config == null)
            return;
        if(mWaterView != null)
            mWaterView.setTopMarginPercentage(config.getTopMarginPercentage());
        if(mWaterViewVR != null)
            mWaterViewVR.setTopMarginPercentage(config.getTopMarginPercentage());
    }

    public void setVisibility(final int visibility)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayerLog.error("PLAY_SDK_WATER_MARK", "WaterMarkViewMgr ", "setVisibility:" + visibility);
                // Any value other than VISIBLE goes to the else branch, which hides the portrait
                // view with GONE and the VR view with INVISIBLE.
                if(visibility == View.VISIBLE)
                {
                    // This branch does not check getWaterMarkCanVisible itself;
                    // showOrHiddenWaterMarkView and waterMarkHideFinish check it before asking for
                    // VISIBLE.
                    int type = getHidenType();
                    if(type == TYPE_WATERMARK_HIDE_DEFAULT)
                    {
                        if(mWaterView != null)
                        {
                            mWaterView.setVisibility(View.VISIBLE);
                            mWaterView.updateVisibilityChanged(View.VISIBLE);
                        }
                        if(mWaterViewVR != null)
                        {
                            if(mIsVRMode)
                            {
                                mWaterViewVR.setVisibility(View.VISIBLE);
                                mWaterViewVR.updateVisibilityChanged(View.VISIBLE);
                            }
                            else
                            {
                                mWaterViewVR.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    else if(type == TYPE_WATERMARK_HIDE_ONLY_RIGHT_TOP)
                    {
                        // Passing WATER_MARK_HIDE_UNKNOW re-shows the remaining corner without
                        // recording a new request.
                        showOnlyRightBottomWatermark(WATER_MARK_HIDE_UNKNOW);
                    }
                    else if(type == TYPE_WATERMARK_HIDE_ONLY_RIGHT_BOTTOM)
                    {
                        showOnlyRightTopWatermark(WATER_MARK_HIDE_UNKNOW);
                    }
                    else if(type == TYPE_WATERMARK_HIDE_BOTH_RIGHT_TOP_BOTTOM)
                    {
                        // With both corners hidden, this posts a second runnable that hides the
                        // views on a later loop turn.
                        setVisibility(View.GONE);
                    }
                }
                else
                {
                    if(mWaterView != null)
                        mWaterView.setVisibility(View.GONE);
                    if(mWaterViewVR != null)
                        mWaterViewVR.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    //是否仅右下角显示了水印
    public boolean isWaterMarkShowInRightBottom()
    {
        // True only when the view is visible per ViewUtils and its current watermark index is 0x1.
        if(mWaterView != null && mWaterView.getCurrentWaterMarkIndex() == 0x1 && ViewUtils.isVisible(mWaterView))
            return true;

        return false;
    }

    public void dynamicReplaceWaterMarkResoure(Drawable[] portrait, Drawable[]landscape)
    {
        if(mWaterView == null)
        {
            // Looked up lazily if init has not run. A view found here does not get the size, model
            // and orientation that init applies.
            mWaterView = (WaterMarkImageView) mVideoModel.getContainer().findViewById(R.id.play_watermark_portrait);
        }
        if(mWaterView != null)
        {
            int type = getHidenType();
            // The new drawables are marked applicable only while no corner is hidden.
            boolean canApply = (type == TYPE_WATERMARK_HIDE_DEFAULT);
            mWaterView.dynamicReplaceWaterMarkResoure(canApply, portrait, landscape);
        }
    }

    public void addWaterMarkIndexCallback(WaterMarkIndexCallback callback)
    {
        if(mWaterView != null)
            mWaterView.addWaterMarkIndexCallback(callback);
    }

    public void showOrHiddenWaterMarkView(boolean isCanVisible)
    {
        PlayerLog.error("PLAY_SDK_WATER_MARK", "WaterMarkViewMgr ", "showOrHiddenWaterMarkView:", isCanVisible);
        PlayerInfo playerInfo = null;
        if(mVideoModel != null && mVideoModel.getPlayerInfo() != null)
            playerInfo = mVideoModel.getPlayerInfo();
        // With no player info, no album info, or a watermark the album disallows, the view is
        // hidden and the method returns without storing isCanVisible.
        if (playerInfo == null || playerInfo.getAlbumInfo() == null || !playerInfo.getAlbumInfo().isShowWaterMark()) {
            setVisibility(View.GONE);
            return;
        }

        isWaterMarkCanVisible = isCanVisible;
        if(mWaterView == null)
            mWaterView = (WaterMarkImageView) mVideoModel.getContainer().findViewById(R.id.play_watermark_portrait);
        // Both the current conditions and the requested flag must hold. For example, isCanVisible
        // true during an ad still gives GONE.
        setVisibility(getWaterMarkCanVisible() && isCanVisible ? View.VISIBLE : View.GONE);
    }

    public void waterMarkHideFinish(final int fromType)
    {
        // Posted to the main looper, so it runs after show requests posted earlier.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removing the source can make the next source in mCurrentHideAskType the one that
                // getHidenType uses. setVisibility then shows whatever corners are still allowed.
                reduceCurrentHideSourceAndType(fromType);
                if(getWaterMarkCanVisible() && isWaterMarkCanVisible)
                    setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean isCurrentPlayAudioMode()
    {
        // A null control config counts as not audio-only. mVideoModel is dereferenced without a
        // check, so it must be non-null.
        if(mVideoModel.getControlConfig() != null
                && mVideoModel.getControlConfig().getOnlyPlayAudio() == 1)
        {
            return true;
        }
        return false;
    }

    /**
     * 增加隐藏类型，如果是多个类型，需要进行过滤
     */
    private void addCurrentHideSourceAndType(int fromType, int type)
    {
        // Sources of zero or below are ignored, so posts with WATER_MARK_HIDE_UNKNOW never appear
        // in the shared collections.
        if(fromType <= 0)
            return;

        if(!mCurrentHideAskType.contains(fromType))
        {
            mCurrentHideAskType.add(fromType);
        }
        mCurrentHideSourceAndType.put(fromType, type);
    }

    private void reduceCurrentHideSourceAndType(int fromType)
    {
        if(fromType <= 0)
            return;

        if(mCurrentHideAskType.contains(fromType))
            mCurrentHideAskType.remove(Integer.valueOf(fromType));
        if(mCurrentHideSourceAndType.containsKey(fromType))
            mCurrentHideSourceAndType.remove(Integer.valueOf(fromType));
    }

    private int getHidenType()
    {
        // Starts from the album's logo_hidden setting, converted by obtainWaterMarkHideType.
        int coner_type = TYPE_WATERMARK_HIDE_DEFAULT;
        if(mVideoModel != null &&
                mVideoModel != null && mVideoModel.getPlayerInfo() != null && mVideoModel.getPlayerInfo().getAlbumInfo() != null &&
                mVideoModel.getPlayerInfo().getAlbumInfo().getLogo_hidden() != null)
            coner_type = obtainWaterMarkHideType(mVideoModel.getPlayerInfo().getAlbumInfo().getLogo_hidden());
    
        int askType = TYPE_WATERMARK_HIDE_DEFAULT;
        // Only the earliest source still recorded counts; later sources are ignored until it
        // finishes.
        if(mCurrentHideAskType.size() > 0 && mCurrentHideSourceAndType.size() > 0)
        {
            askType = mCurrentHideSourceAndType.get(mCurrentHideAskType.get(0));
        }
    
        if(askType == TYPE_WATERMARK_HIDE_DEFAULT || coner_type == askType)//直接申请水印
            return coner_type;
    
        if(coner_type == TYPE_WATERMARK_HIDE_DEFAULT)//仅由外部申请隐藏
            return askType;

        // Album and request are merged. Album both-hidden wins. One corner from each side hides
        // both: album ["1"] gives 1, and a request of type 2 gives 3. An askType of 3 against a
        // one-corner album falls through to default.
        if(coner_type == TYPE_WATERMARK_HIDE_BOTH_RIGHT_TOP_BOTTOM)
            return coner_type;
        else if((coner_type == TYPE_WATERMARK_HIDE_ONLY_RIGHT_TOP || coner_type == TYPE_WATERMARK_HIDE_ONLY_RIGHT_BOTTOM) && coner_type != askType
                && (askType == TYPE_WATERMARK_HIDE_ONLY_RIGHT_TOP || askType == TYPE_WATERMARK_HIDE_ONLY_RIGHT_BOTTOM))
            return TYPE_WATERMARK_HIDE_BOTH_RIGHT_TOP_BOTTOM;
    
        return TYPE_WATERMARK_HIDE_DEFAULT;
    }

    private int obtainWaterMarkHideType(ArrayList<String> logo_hidden)
    {
        int result = TYPE_WATERMARK_HIDE_DEFAULT;
        // Only the strings "1" (top-right) and "2" (bottom-right) count. For example, ["2","5"]
        // gives TYPE_WATERMARK_HIDE_ONLY_RIGHT_BOTTOM, and a null or empty list gives default.
        if(logo_hidden != null && logo_hidden.size() > 0)
        {
            if(logo_hidden.contains("1") && logo_hidden.contains("2"))
                result = TYPE_WATERMARK_HIDE_BOTH_RIGHT_TOP_BOTTOM;
            else if(logo_hidden.contains("1"))
                result = TYPE_WATERMARK_HIDE_ONLY_RIGHT_TOP;
            else if(logo_hidden.contains("2"))
                result = TYPE_WATERMARK_HIDE_ONLY_RIGHT_BOTTOM;
            else
                result = TYPE_WATERMARK_HIDE_DEFAULT;
        }
        return result;
    }

    private boolean getWaterMarkCanVisible()
    {
        boolean isAdShowing = isAdShowing();
        boolean isAudioPlayMode = isCurrentPlayAudioMode();

        boolean showWaterMark = true;
        // Missing player or album info leaves showWaterMark true, so the album flag then does not
        // block showing.
        if(mVideoModel != null && mVideoModel.getPlayerInfo() != null
                && mVideoModel.getPlayerInfo().getAlbumInfo() != null)
            showWaterMark = mVideoModel.getPlayerInfo().getAlbumInfo().isShowWaterMark();
        // The log call asks the controller for its mode a second time.
        PlayerLog.error("PLAY_SDK_WATER_MARK", "WaterMarkViewMgr ", "getWaterMarkCanVisible isAdShowing=", isAdShowing, " audioMode=", isAudioPlayMode, mWaterMarkController == null ? " controller is null" : " " + mWaterMarkController.obtainWaterMarkMode());

        // False while an ad plays, in audio-only mode, when the album disallows the watermark, or
        // when the controller reports mode 3. A null controller never blocks.
        return !isAdShowing
                && !isAudioPlayMode
                && showWaterMark
                && (mWaterMarkController == null || mWaterMarkController.obtainWaterMarkMode() != 3);
    }

    private boolean isAdShowing() {
        // True for play modes 1, 2 and 4 only. mVideoModel must be non-null here.
        int playMode = mVideoModel.getPlayMode();
        return playMode == 1
                || playMode == 2
                || playMode == 4;
    }

    public static void resetWaterMarkHideSource()
    {
        // Clears the requests for every instance at once, since the collections are static and
        // otherwise outlive any single manager.
        mCurrentHideAskType.clear();
        mCurrentHideSourceAndType.clear();
    }
}
