package com.velreren.zt.live.player.ui.playerbtns;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.player.AdListenerRegistry;
import com.velreren.zt.live.player.BitRateListener;
import com.velreren.zt.live.player.LayerParams;
import com.velreren.zt.live.player.player.PlayerControl;
import com.velreren.zt.live.player.widgets.DialogSheet;

/**
 * 播放器按钮的容器
 */
public interface PlayerBtnHost {

    /**
     * 添加一个自定义View
     *
     * @param layerId   图层的唯一id
     * @param altogther true刘海屏下同时显示   false刘海屏下仅显示安全区域
     * @param params    图层布局参数
     * @return 所添加布局，如果添加失败则返回null
     */
    @Nullable
    FrameLayout addLayer(int layerId, boolean altogther, LayerParams params);

    /**
     * 关闭控制面板
     */
    void hideControl();

    /**
     * 锁屏
     */
    void setLocked(boolean isLocked);

    /**
     * 返回当前屏幕是否已锁屏
     */
    boolean isLocked();

    /**
     * 设置竖屏全屏
     */
    void setFullScreen(boolean fullscreen);

    /**
     * 返回当前控制器面板是否展示
     */
    boolean isControlVisible();

    /**
     * 返回播放器控制接口
     */
    PlayerControl getPlayerControl();

    /**
     * 取消自动隐藏控制器
     */
    void cancelAutoHide();

    /**
     * 手动设置控制器面板可见性
     *
     * @param visible true可见 false不可见
     */
    void setControlVisible(boolean visible);

    /**
     * 打开dialog sheet
     *
     * @param dialog child dialog
     */
    void showDialogSheet(DialogSheet dialog);

    /**
     * child dialog是否展示中
     *
     * @return {@code true} child dialog展示中
     */
    boolean isDialogShowing();

    /**
     * 混合视觉切换
     */
    void toggleMixVision();


    /**
     * 往host增加剧集的监听接口
     */
    void addAdListener(AdListenerRegistry callback);

    /**
     * 往host移除剧集的监听接口
     */
    void removeAdListener(AdListenerRegistry callback);

    /**
     * 往host增加码率切换的监听接口
     */
    void addBitRateListener(BitRateListener callback);

    /**
     * 往host移除码率切换的监听接口
     */
    void removeBitRateListener(BitRateListener callback);

    /**
     * 触发点击播放器按钮的回调给播放器的上层
     */
    void notifyBtnClicked(@NonNull IPlayerBtn btn, @Nullable Object params);

    /**
     * Whether the rate can be switched now.
     */
    boolean isBitStreamEnabled();

    /**
     * The bit-stream button opened its panel on these rates.
     */
    void onBitStreamClicked(@NonNull IPlayerBtn btn, @Nullable BitRateInfo rates);

    /**
     * 重新播放
     */
    void refresh();

    /**
     * 进度条开始拖动
     */
    void onSeekStart();

    /**
     * 进度条拖动结束
     */
    void onSeekStop();

}
