/*
 * A TextureView that sizes and positions the video render area inside its parent from the video
 * aspect ratio and a scale type, and passes SurfaceTexture lifecycle events to registered
 * callbacks. videoSizeChanged stores the video size and ratio, then calls updateRenderLayout.
 * updateRenderLayout computes the render size and centring offsets, lays the view out directly or
 * animates scaleX/scaleY, and then may apply a top offset through setVideoViewOffset, which also
 * serves dragging under scale type 3. onMeasure separately trims the measured box to the video
 * ratio. The inner handler can keep one SurfaceTexture across detach and reattach, so callbacks
 * see an update instead of a new surface.
 */
package com.iqiyi.video.qyplayersdk.surface;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.Pair;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCallback;
import com.iqiyi.video.qyplayersdk.util.NumberRatio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支持拉伸缩小的textureView
 */
public class QYTextureView extends TextureView implements PlayerMaskLayer {

    /**
     * Created once in initView. setUseSameSurfaceTexture, setKeepSurfaceOnDestroy and
     * addSurfaceCallback forward to it, so its flags and callbacks outlive individual surfaces.
     */
    private SurfaceTextureHandler surfaceListener;
    //视频宽高比
    private volatile NumberRatio videoRatio;
    //视频宽 高
    private int videoWidth, videoHeight;
    //渲染宽高
    private int renderWidth, renderHeight;
    //原始宽高，即可视化区域大小
    private int originalWidth, originalHeight;
    //缩放类型
    private int scaleType;
    //渲染区域垂直居中的偏移量
    private int verticalOffset;
    //上一次全屏布局的margin值
    private int lastMarginTop, lastMarginBottom;
    //顶部偏移量占渲染高度的千分比
    private int duration;
    /**
     * Scale animation currently running, or null. The non-animated paths remove its listeners
     * before cancelling, so a stale end callback cannot move the view after the new layout.
     */
    private AnimatorSet scaleAnimator;
    //控制器指定的顶部边距占比
    private float topMarginPercentage = -1;
    //控制器指定的视频显示宽高比
    private float showAspectRatio = -1F;

    /**
     * Prefix carrying the player id so log lines from several players can be told apart.
     */
    private final String logTag;

    /**
     * 构造 TextureView
     * @param context 上下文
     * @param scaleType 缩放模式
     * @param playerId 播放器标识
     */
    public QYTextureView(Context context, int scaleType, String playerId) {
        super(context);
        // Built before anything else so every later log line carries the id.
        logTag = "{Id:" + playerId + "} {QYTextureView} ";
        this.scaleType = scaleType;
        // Installs the SurfaceTexture listener at construction, so it is in place before the view
        // gets a surface.
        initView();
    }

    /**
     * 初始化配置SurfaceTexture监听
     */
    private void initView() {
        surfaceListener = new SurfaceTextureHandler();
        setSurfaceTextureListener(surfaceListener);
        // Gives the view a fixed resource id.
        setId(R.id.qiyi_sdk_core_textureview);
    }

    /**
     * 获取当前视频宽高
     *
     * @return 当前视频宽高
     */
    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        // Last strictly positive size passed to videoSizeChanged; it stays 0,0 until one arrives.
        return new Pair<>(videoWidth, videoHeight);
    }

    /**
     * 获取全屏时视频视窗的上下边距
     *
     * @return topMargin, bottomMargin
     */
    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        PlayerLog.debug("PLAY_SDK_SURFACE", logTag, " getFullScrrenSurfaceLayoutParameter " +
                "lastMarginTop = ", lastMarginTop, " lastMarginBottom = ", lastMarginBottom);
        // These values come from setFullScreenTopBottomMargin or setVideoViewOffset and are
        // cleared when updateRenderLayout runs with delayTime 1.
        return new Pair<>(lastMarginTop, lastMarginBottom);
    }

    /**
     * 获取渲染视频区域的高度
     *
     * @return 当前渲染视频区域的高度
     */
    @Override
    public int getRenderHeight() {
        // Stays 0 until updateRenderLayout gets past its early returns.
        return renderHeight;
    }

    /**
     * 获取渲染视频区域的宽度
     *
     * @return 当前渲染视频区域的宽度
     */
    @Override
    public int getRenderWidth() {
        return renderWidth;
    }

    /**
     * 获取当前渲染视频区域的缩放类型
     *
     * @return 当前渲染视频区域的缩放类型
     */
    @Override
    public int getScaleType() {
        // Overwritten by every updateRenderLayout call whose sizes are larger than 1.
        return scaleType;
    }

    /**
     * 从窗口移除时调用
     * API_19及以下捕获异常
     */
    @Override
    protected void onDetachedFromWindow() {
        // On API 19 and lower, an exception from the framework detach is caught and only printed
        // when logging is enabled. On newer versions it propagates.
        if (Build.VERSION.SDK_INT <= 19) {
            try {
                super.onDetachedFromWindow();
            } catch (Exception e) {
                if (PlayerLog.isLogEnabled()) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onDetachedFromWindow();
        }
    }

    /**
     * 处理视频视窗测量逻辑。
     */
    @Override
    protected void onMeasure(int width, int height) {
        // getDefaultSize takes the spec size for EXACTLY and AT_MOST and falls back to the stored
        // original size only for UNSPECIFIED.
        int width1 = getDefaultSize(originalWidth, width);
        int height1 =  getDefaultSize(originalHeight, height);
        //缩放类型300和3不按宽高比调整
        if (scaleType != 300 && scaleType != 3) {
            // Without a non-zero ratio or a known original size, the spec sizes are used
            // unchanged.
            if (videoRatio != null && !videoRatio.isZero()
                    && originalWidth > 0 && originalHeight > 0) {
                //小于原始视频的宽高比，则宽度占满
                if ((width1 * 1.0D) / (height1 * 1.0D) < videoRatio.floatValue()) {
                    // Box narrower than the video, so the height shrinks. Example: spec 1920x1200
                    // (1.6) with a 16:9 video (about 1.778) gives height round(1920 / 1.778) =
                    // 1080.
                    height1 = Math.round((float) width1 / videoRatio.floatValue());
                } else {
                    //高度占满
                    width1 = Math.round((float) height1 * videoRatio.floatValue());
                }
            }
        }
        // The result always fits inside the spec box, except for types 300 and 3, which keep the
        // full spec size.
        setMeasuredDimension(width1, height1);
    }

    /**
     * 设置全屏时视频视窗的上下边距。
     *
     * @param margin topMargin, bottomMargin
     */
    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> margin) {
        PlayerLog.debug("PLAY_SDK_SURFACE", logTag, " setSurfaceLayoutParam ");
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only a RelativeLayout parent is handled. With any other parent, nothing is applied or
        // stored.
        if (params instanceof RelativeLayout.LayoutParams) {
            //重置可能存的缩放值
            setScaleX(1);
            setScaleY(1);
            // These values are stored so getFullScrrenSurfaceLayoutParameter can return them and
            // videoSizeChanged can reapply them.
            lastMarginTop = margin.first;
            lastMarginBottom = margin.second;
            ((RelativeLayout.LayoutParams) params).topMargin = margin.first;
            ((RelativeLayout.LayoutParams) params).bottomMargin = margin.second;
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            // Margins are set after the CENTER_IN_PARENT rule is removed (passing 0 removes a
            // rule), so they position the view instead of being overridden by centring.
            setLayoutParams(params);
        }
    }

    /**
     * 设置当前视频的宽高比
     *
     * @param videoWHRatio w/h
     */
    public void setVideoWHRatio(float videoWHRatio) {
        // Only replaces the ratio. Nothing is laid out until the next onMeasure or
        // updateRenderLayout.
        this.videoRatio = new NumberRatio(videoWHRatio);
    }

    /**
     * 当前视频分辨率发生变化
     *
     * @param videoWidth 视频宽
     * @param videoHeight 视频高
     */
    @Override
    public void videoSizeChanged(int tvid, int videoWidth, int videoHeight) {
        // Non-positive sizes leave the stored width and height untouched, but the ratio on the
        // next step is still rebuilt from the values passed in.
        if (videoHeight > 0 && videoWidth > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
        //视频宽 高比
        videoRatio = new NumberRatio(videoWidth, videoHeight);

        PlayerLog.debug("PLAY_SDK_SURFACE", logTag, " videoSizeChanged:videoWidth=",
                videoWidth, " videoHeight=", videoHeight,
                " mVideoWHRatio=", videoRatio.floatValue(), " mOriWidth=", originalWidth,
                " mOriHeight=", originalHeight);

        if (originalHeight == 0 || originalWidth == 0) {
            // Before any original size is known, the current laid-out size is used. Before layout
            // this is 0, and updateRenderLayout then returns at its size check.
            originalHeight = getHeight();
            originalWidth = getWidth();
        }
        //不处理动画
        updateRenderLayout(originalWidth, originalHeight, 0, scaleType, false, -1);
        //设置全屏拖拽距顶部和底部的值
        if (lastMarginTop != 0 || lastMarginBottom != 0) {
            // Reapplies stored full-screen or dragged margins after the relayout, so the position
            // survives a resolution change.
            setFullScreenTopBottomMargin(getFullScrrenSurfaceLayoutParameter());
        }
    }

    /**
     * 设置当前视频的[宽高比]
     *
     * @param numberRatio
     */
    public void setVideoWHRatio(NumberRatio numberRatio) {
        // Same as the float overload but keeps the given object. No relayout happens here either.
        this.videoRatio = numberRatio;
    }

    /**
     * 设置是否使用同一个[SurfaceTexture]
     *
     * @param useSame
     */
    @Override
    public void setUseSameSurfaceTexture(boolean useSame) {
        // Read by the handler on the next availability and destroy callbacks.
        surfaceListener.setUseSameSurfaceTexture(useSame);
    }

    /**
     * 处理视频视窗的缩放大小,返回渲染宽高
     *
     * @param originalWidth 原始渲染宽度
     * @param originalHeight 原始渲染高度
     * @param delayTime 布局变化类型（2时允许动画，1时重置上次的边距）
     * @param scaleType 缩放类型
     * @param isAnimator 是否使用动画显示到指定的参数距离
     * @param duration 顶部偏移量占渲染高度的千分比，小于0时不处理
     * @return <宽度(width), 高度(height)>
     */
    @Override
    public Pair<Integer, Integer> updateRenderLayout(final int originalWidth, final int originalHeight, final int delayTime, final int scaleType, final boolean isAnimator, final int duration) {

        //宽高无效时，不需要处理
        if (originalWidth <= 1 || originalHeight <= 1) {
            // Sizes of 0 or 1 px leave every field untouched and echo the input back.
            return new Pair<>(originalWidth, originalHeight);
        }

        // Stored before the ratio check, so onMeasure and later calls use them even if no ratio is
        // known yet.
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        //重置缩放方式
        this.scaleType = scaleType;

        //视频宽高比为空，不需要处理
        if (videoRatio == null) {
            // No ratio yet, because neither videoSizeChanged nor setVideoWHRatio has run.
            return new Pair<>(originalWidth, originalHeight);
        }

        int topMargin = 0;
        int leftMargin = 0;
        // marginTop is -1 unless scale type 3 computes it, and applyTopOffset ignores negative
        // values.
        int marginTop = -1;

        //宽高比为零，且缩放类型不是300时，不需处理
        if (videoRatio.isZero() && scaleType != 300) {
            // Type 300 goes on even with a zero ratio because its case does not use the ratio.
            return new Pair<>(originalWidth, originalHeight);
        }

        // Every case starts from the full area and changes one or both dimensions.
        this.renderHeight = originalHeight;
        this.renderWidth = originalWidth;
        this.verticalOffset = 0;
        this.duration = duration;

        switch (scaleType) {
            // The render area stays equal to the available area, so the video is stretched to it.
            case 300://不处理
                break;
            // Crop-fill. Example: area 1080x1920 with a 16:9 video gives renderWidth round(1920 *
            // 1.778) = 3413 and leftMargin -(3413 - 1080) / 2 = -1166, centring the overflow.
            case 3://保持宽高比，裁剪填满
                NumberRatio number = new NumberRatio(originalWidth, originalHeight);
                if (number.compareTo(videoRatio) == -1) {//小于原始视频的宽高比，则高度占满
                    this.renderWidth = Math.round(((float) originalHeight * videoRatio.floatValue()));
                } else {//宽度占满
                    this.renderHeight = Math.round((float) originalWidth / videoRatio.floatValue());
                }

                //渲染区域宽度比实际屏幕大时，中间对齐
                if (originalWidth < renderWidth) {
                    leftMargin = -(renderWidth - originalWidth) / 2;
                }
                //渲染区域高度比实际屏幕大时，中间对齐
                if (originalHeight < renderHeight) {
                    this.verticalOffset = -(renderHeight - originalHeight) / 2;
                }

                //按千分比计算顶部偏移量
                if (duration >= 0) {
                    // Per-mille of the render height. Example: 100 with renderHeight 1080 gives
                    // 108, from which applyTopOffset later subtracts 30.
                    marginTop = (int) Math.round(duration / 1000.0D * renderHeight);
                }
                break;
            // Fills the area like type 3, but only vertical overflow is centred, so leftMargin
            // stays 0.
            case 200://保持宽高比,扩大
                number = new NumberRatio(originalWidth, originalHeight);
                if (number.compareTo(videoRatio) == -1) {//小于原始视频的宽高比，则高度占满
                    this.renderWidth = Math.round(((float) originalHeight * videoRatio.floatValue()));
                } else {//宽度占满
                    this.renderHeight = Math.round(((float) originalWidth / videoRatio.floatValue()));
                }

                //渲染区域高度比实际屏幕大时，中间对齐
                if (originalHeight < renderHeight) {
                    this.verticalOffset = -(renderHeight - originalHeight) / 2;
                }
                //宽度不需要处理
                break;
            // First fits the video inside the area. If showAspectRatio is positive and narrower
            // than the video, the height becomes renderWidth / showAspectRatio and the width
            // follows the video ratio, enlarging the video with the overflow centred.
            case 400:
                number = new NumberRatio(originalWidth, originalHeight);
                if (number.compareTo(videoRatio) == -1) {//小于原始视频的宽高比，则宽度占满
                    this.renderHeight = Math.round((float) originalWidth / videoRatio.floatValue());
                } else {//高度占满
                    this.renderWidth = Math.round((float) originalHeight * videoRatio.floatValue());
                }

                if (showAspectRatio > 0 && showAspectRatio < videoRatio.floatValue()) {
                    // Example: 1920x1080 area, 16:9 video, fit 1920x1080, showAspectRatio 1.0
                    // gives height 1920 and width (int) 3413.3 = 3413. That makes leftMargin -746
                    // and verticalOffset -420.
                    float surfaceHeight = renderWidth / showAspectRatio;
                    float surfaceWidth = videoRatio.floatValue() * surfaceHeight;
                    renderHeight = (int) surfaceHeight;
                    renderWidth = (int) surfaceWidth;

                    //渲染区域宽度比实际屏幕大时，中间对齐
                    if (originalWidth < renderWidth) {
                        leftMargin = -(renderWidth - originalWidth) / 2;
                    }

                    //渲染区域高度比实际屏幕大时，中间对齐
                    if (originalHeight < renderHeight) {
                        verticalOffset = -(renderHeight - originalHeight) / 2;
                    }
                }

                PlayerLog.debug("PLAY_SDK_SURFACE", logTag,
                        "update showAspectRatio  height=", originalHeight, " width=", originalWidth,
                        " marginLeft= ", leftMargin, " mRenderHeight=", renderHeight,
                        " mRenderWidth=", renderWidth,
                        " showAspectRatio = ", showAspectRatio);
                break;
            // Fit inside. Example: area 1080x1920 with a 4:3 video gives renderHeight round(1080 /
            // 1.333) = 810, with the width left at 1080.
            default://保持宽高比，完整显示
                number = new NumberRatio(originalWidth, originalHeight);
                if (number.compareTo(videoRatio) == -1) {//小于原始视频的宽高比，则宽度占满
                    this.renderHeight = Math.round((float) originalWidth / videoRatio.floatValue());
                } else {//高度占满
                    this.renderWidth = Math.round((float) originalHeight * videoRatio.floatValue());
                }
                break;
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        // The vertical centring offset from the chosen case becomes the top margin.
        topMargin = verticalOffset;
        int height = renderHeight;
        int width = renderWidth;

        // Without layout params the size is only computed and returned.
        if (params != null) {
            // The current laid-out size is the base of the animated scale. Example: current width
            // 1080 and renderWidth 1440 give scaleX 1.333.
            final int originWidth = getWidth();
            final int originHeight = getHeight();

            //仅在类型为2时允许动画
            boolean anim = false;
            final int smallScreenSet = 2;
            // isAnimator is honoured only when delayTime is 2 and ignored otherwise.
            if (delayTime == smallScreenSet) {
                anim = isAnimator;
            }

            //类型为1时重置上次的边距
            if (delayTime == 1) {
                // delayTime 1 forgets stored margins, so videoSizeChanged no longer reapplies
                // them.
                lastMarginTop = 0;
                lastMarginBottom = 0;
            }

            // A zero render size skips layout but the size is still returned.
            if (renderHeight > 0 && renderWidth > 0) {
                // Centres the video on a fraction of the original height. Example: height 1920,
                // fraction 0.3, renderHeight 608 gives top margin 576 - 304 = 272.
                if (scaleType == 400 && topMarginPercentage > 0) {
                    if (scaleAnimator != null) {
                        scaleAnimator.removeAllListeners();
                        scaleAnimator.cancel();
                        scaleAnimator = null;
                    }
                    //重置可能存的缩放值
                    setScaleX(1);
                    setScaleY(1);
                    //按占比计算顶部边距，视频居中于该位置
                    int percentTopMargin = (int) (this.originalHeight * topMarginPercentage) - renderHeight / 2;
                    if (percentTopMargin < 0) {
                        // A negative margin would push the video above the top, so it is laid out
                        // with zero margins. marginTop is still -1 under type 400, so
                        // applyTopOffset leaves that layout as is.
                        SurfaceLayoutHelper.layoutSurface(this, params, width, height, 0, 0);
                        applyTopOffset(topMargin, marginTop);
                    } else {
                        if (params instanceof RelativeLayout.LayoutParams) {
                            ((RelativeLayout.LayoutParams) params).setMargins(leftMargin, percentTopMargin, leftMargin, 0);
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_HORIZONTAL);
                        } else if (params instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) params).setMargins(leftMargin, percentTopMargin, leftMargin, 0);
                            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER | Gravity.TOP;
                        }
                        // The size goes straight into the params. leftMargin is used on both
                        // sides, so horizontal overflow is split evenly.
                        params.width = width;
                        params.height = height;
                        setLayoutParams(params);

                        PlayerLog.debug("PLAY_SDK_SURFACE", logTag,
                                "setSurfaceLayoutParams: height=", height,
                                " width=", width, " marginLeft=", leftMargin, " margintTop=", percentTopMargin,
                                " topMarginPercentage = ", topMarginPercentage);
                    }
                } else {
                    // The animated path leaves the layout params alone and only scales the view
                    // around its pivot from its current size.
                    if (anim) {
                        if (scaleAnimator != null) {
                            // Listeners are kept here, so the old set's onAnimationCancel still
                            // applies its own offset before the new one starts.
                            scaleAnimator.cancel();
                        }

                        float toScaleX = (float) renderWidth / originWidth;
                        float toScaleY = (float) renderHeight / originHeight;
                        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(this, "scaleX",
                                getScaleX(), toScaleX);
                        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(this, "scaleY",
                                getScaleY(), toScaleY);
                        scaleAnimator = new AnimatorSet();
                        scaleAnimator.play(animatorScaleX).with(animatorScaleY);
                        // The overshoot briefly passes the target scale before settling.
                        scaleAnimator.setInterpolator(new OvershootInterpolator());
                        // Captured for the listener because the locals change on the next call.
                        final int finalTopMargin = topMargin;
                        final int finalMarginTop = marginTop;
                        scaleAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The offset is applied only once the scale has settled.
                                applyTopOffset(finalTopMargin, finalMarginTop);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                // A cancelled animation still applies its offset, so the position
                                // is not left half-done.
                                applyTopOffset(finalTopMargin, finalMarginTop);
                            }
                        });
                        // 500 ms animation.
                        scaleAnimator.setDuration(500).start();
                    } else {
                        if (scaleAnimator != null) {
                            scaleAnimator.removeAllListeners();
                            // Dropping the listeners first stops the cancelled animation from
                            // applying its old offset after this layout.
                            scaleAnimator.cancel();
                            scaleAnimator = null;
                        }
                        //重置可能存的缩放值
                        setScaleX(1);
                        setScaleY(1);
                        // Size and margins are applied immediately, then the extra top offset.
                        SurfaceLayoutHelper.layoutSurface(this, params, width, height, leftMargin, topMargin);
                        applyTopOffset(topMargin, marginTop);
                    }
                }

                PlayerLog.debug("PLAY_SDK_SURFACE", logTag,
                        "setVideoViewScale: height=", this.originalHeight,
                        " width=", originalWidth,
                        " mRenderWidth=", width, " mRenderHeight=", height,
                        " mScaleType=", scaleType, " mVideoWHRatio=",
                        videoRatio.floatValue(), " topmargin=", topMargin, " leftMargin=",
                        leftMargin);
            }
        }
        // The computed render size is returned even when it was not applied.
        return new Pair<>(width, height);
    }

    /**
     * 设置是否在销毁SurfaceTexture时保存，不销毁
     *
     * @param keepSurfaceOnDestroy
     */
    @Override
    public void setKeepSurfaceOnDestroy(boolean keepSurfaceOnDestroy) {
        // Read when the SurfaceTexture is destroyed, and only while reuse of one texture is off.
        surfaceListener.setKeepSurfaceOnDestroy(keepSurfaceOnDestroy);
    }

    private void applyTopOffset(final int topMargin, final int marginTop) {
        // Acts only when type 3 computed a per-mille offset. Example: topMargin -420 and marginTop
        // 108 shift by -420 + 108 - 30 = -342. A marginTop of 20 shifts by -420 alone.
        // setVideoViewOffset adds this to the current top margin and clamps it.
        if (marginTop >= 0) {
            //偏移量不小于30时扣除30
            if (marginTop >= 30) {
                setVideoViewOffset(0, topMargin + marginTop - 30);
            } else {
                setVideoViewOffset(0, topMargin);
            }
        }
    }

    /**
     * 添加SurfaceTexture监听。
     */
    @Override
    public void addSurfaceCallback(@NonNull SurfaceCallback callback) {
        // A callback added after the surface exists is told about it at once.
        surfaceListener.addSurfaceCallback(callback);
    }

    /**
     * 设置视频视窗的偏移量（主要处理拖拽）。
     *
     * @param xOffset 横向偏移量
     * @param yOffset 纵向偏移量
     */
    @Override
    public void setVideoViewOffset(Integer xOffset, Integer yOffset) {
        //仅缩放类型3下允许拖动
        if (scaleType == 3) {
            //重置可能存的缩放值
            setScaleX(1);
            setScaleY(1);
            // Requires the params to be RelativeLayout.LayoutParams.
            ViewGroup.LayoutParams params = getLayoutParams();
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            int topmargin = ((RelativeLayout.LayoutParams) params).topMargin;
            int bottomMargin = ((RelativeLayout.LayoutParams) params).bottomMargin;

            ((RelativeLayout.LayoutParams) params).topMargin = topmargin + yOffset;
            // Clamps the top margin to between 2 * verticalOffset and 0. Example: render height
            // 2000 in 1080 gives verticalOffset -460, so the range is -920 to 0 and the video
            // never leaves a gap at either edge.
            if (((RelativeLayout.LayoutParams) params).topMargin > 0) {
                ((RelativeLayout.LayoutParams) params).topMargin = 0;
            } else if (((RelativeLayout.LayoutParams) params).topMargin
                    < 2 * verticalOffset) {
                ((RelativeLayout.LayoutParams) params).topMargin = 2 * verticalOffset;
            }

            // Stored so the dragged position is returned by getFullScrrenSurfaceLayoutParameter
            // and survives videoSizeChanged.
            lastMarginTop = ((RelativeLayout.LayoutParams) params).topMargin;

            ((RelativeLayout.LayoutParams) params).bottomMargin = bottomMargin - yOffset;
            // The bottom margin moves opposite to the top one and is held in the same range.
            if (((RelativeLayout.LayoutParams) params).bottomMargin > 0) {
                ((RelativeLayout.LayoutParams) params).bottomMargin = 0;
            } else if (((RelativeLayout.LayoutParams) params).bottomMargin
                    < 2 * verticalOffset) {
                ((RelativeLayout.LayoutParams) params).bottomMargin = 2 * verticalOffset;
            }
            lastMarginBottom = ((RelativeLayout.LayoutParams) params).bottomMargin;
            PlayerLog.debug("PLAY_SDK_SURFACE", logTag,
                    " setVideoViewOffset ", " topMargin = ",
                    ((RelativeLayout.LayoutParams) params).topMargin,
                    " bottomMargin = ", ((RelativeLayout.LayoutParams) params).bottomMargin);
            // Applies both margins together in one layout pass.
            setLayoutParams(params);
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public View getView() {
        // Callers add this view itself to their hierarchy.
        return this;
    }

    @Override
    public void setPlayer(PlayerCallback player) {

    }

    @Override
    public void updatePlayerCtrlConfig(QYPlayerControlConfig controlConfig) {
        // Both values are read only by scale type 400 at the next updateRenderLayout. The -1
        // defaults keep them off, since both are checked for being greater than 0.
        topMarginPercentage = controlConfig.getTopMarginPercentage();
        showAspectRatio = controlConfig.getShowAspectRatio();
        PlayerLog.debug("PLAY_SDK_SURFACE", logTag, " updatePlayerCtrlConfig" +
                " topMarginPercentage = ", topMarginPercentage, " showAspectRatio = ", showAspectRatio);
    }

    @Override
    public void onLayoutChanged(int videoWidth, int videoHeight) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {

    }

    @Override
    public void setZOrderTop(boolean onTop) {

    }

    /**
     * 处理SurfaceTexture回调代理。
     */
    private final class SurfaceTextureHandler implements SurfaceTextureListener {

        //surfaceTexture
        private SurfaceTexture surfaceTexture;

        //标记SurfaceTexture是否改变大小过
        private boolean sizeChanged;

        //surfaceTexture的宽高和偏移量
        private int surfaceOffset, surfaceWidth, surfaceHeight;

        //销毁时是否保留SurfaceTexture
        private boolean keepSurfaceOnDestroy;
        /**
         * While true, a destroyed texture is kept and reattached on the next availability, and
         * callbacks get onSurfaceUpdated instead of a create or destroy pair.
         */
        private boolean useSameSurfaceTexture = true;

        //当前注册的回调
        private Map<SurfaceCallback, Object> surfaceCallbacks = new ConcurrentHashMap<>();


        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // A new surface starts with no pending size change.
            sizeChanged = false;
            this.surfaceOffset = 0;
            this.surfaceWidth = width;
            this.surfaceHeight = height;

            PlayerLog.error("PLAY_SDK_SURFACE", logTag, "onSurfaceTextureAvailable: mIsUseSameSurfaceTexture=", useSameSurfaceTexture);

            // setSurfaceTexture needs API 16. The kept texture replaces the newly supplied one, so
            // consumers keep rendering into the same texture.
            if ((this.surfaceTexture != null) && useSameSurfaceTexture && Build.VERSION.SDK_INT >= 16) {
                setSurfaceTexture(this.surfaceTexture);
                SurfaceWrapper surface_ = new SurfaceWrapper(this.surfaceTexture);
                for (SurfaceCallback callback : surfaceCallbacks.keySet()) {
                    callback.onSurfaceUpdated(surface_, 0, width, height);
                }
            } else {
                // Adopts the new texture and reports it as newly created.
                this.surfaceTexture = surface;
                SurfaceWrapper surface_ = new SurfaceWrapper(surface);
                for (SurfaceCallback callback : surfaceCallbacks.keySet()) {
                    callback.onSurfaceCreated(surface_, width, height);
                }
            }

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            PlayerLog.error("PLAY_SDK_SURFACE", logTag, "onSurfaceTextureDestroyed: mIsUseSameSurfaceTexture=", useSameSurfaceTexture);
            // In reuse mode callbacks are not told of the destroy. Returning false while a texture
            // is held tells TextureView not to release it, and keepSurfaceOnDestroy is not
            // consulted.
            if (useSameSurfaceTexture) {
                return this.surfaceTexture == null;
            } else {
                //重置状态
                this.sizeChanged = false;
                this.surfaceOffset = 0;
                this.surfaceWidth = 0;
                this.surfaceHeight = 0;

                SurfaceWrapper surface_ = new SurfaceWrapper(surface);

                for (SurfaceCallback callback : surfaceCallbacks.keySet()) {
                    callback.onSurfaceDestroyed(surface_);
                }
                // Cleared after the callbacks run, so the next availability adopts a new texture.
                this.surfaceTexture = null;
            }
            // Returning true lets TextureView release the texture, unless keepSurfaceOnDestroy
            // asks to keep it.
            return !keepSurfaceOnDestroy;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            //标记宽高改变
            sizeChanged = true;
            // Wraps the stored texture, which in reuse mode is the one consumers already hold.
            SurfaceWrapper surface_ = new SurfaceWrapper(this.surfaceTexture);
            PlayerLog.error("PLAY_SDK_SURFACE", logTag, "onSurfaceTextureSizeChanged: height=", surfaceHeight, "width=", surfaceWidth);
            for (SurfaceCallback callback : surfaceCallbacks.keySet()) {
                callback.onSurfaceUpdated(surface_, 0, width, height);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        /**
         * 添加SurfaceCallback。
         */
        public void addSurfaceCallback(@NonNull SurfaceCallback callback) {
            // The map serves as a concurrent set. Registering the same callback again keeps one
            // entry but replays the notifications. Iterating its keySet in the other callbacks
            // tolerates concurrent additions.
            surfaceCallbacks.put(callback, callback);
            SurfaceWrapper surface_ = null;
            if (surfaceTexture != null) {
                surface_ = new SurfaceWrapper(surfaceTexture);
                // Replays creation with the last known size for callbacks added after the surface
                // appeared.
                callback.onSurfaceCreated(surface_, surfaceWidth, surfaceHeight);
            }

            //需要进行onSurfaceUpdated通知
            if (sizeChanged) {
                if (surface_ == null) {
                    surface_ = new SurfaceWrapper(surfaceTexture);
                }
                // Also replays a size change that happened before registration.
                callback.onSurfaceUpdated(surface_, surfaceOffset, surfaceWidth, surfaceHeight);
            }
        }

        /**
         * 设置是否在销毁SurfaceTexture时保存，不销毁
         *
         * @param keep
         */
        public void setKeepSurfaceOnDestroy(boolean keep) {
            this.keepSurfaceOnDestroy = keep;
        }

        /**
         * 设置是否使用同一个[SurfaceTexture]
         *
         * @param useSame
         */
        public void setUseSameSurfaceTexture(boolean useSame) {
            // Takes effect at the next availability or destroy callback.
            useSameSurfaceTexture = useSame;
        }
    }

    /**
     * Adapts a SurfaceTexture to the SurfaceProvider interface handed to callbacks.
     */
    private static final class SurfaceWrapper implements SurfaceProvider {

        //surface适配
        private SurfaceTexture surfaceTexture;

        public SurfaceWrapper(@Nullable SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        @Nullable
        @Override
        public Surface getSurface() {
            // Every call builds a new Surface over the same texture.
            return new Surface(surfaceTexture);
        }
    }
}
