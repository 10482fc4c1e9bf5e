/*
 * Host-filled source of common ids, feature flags and callbacks for the player. The static helpers
 * in this package fetch it from CommonParameterManager on each call. When it is null they fall
 * back to a default such as 0, an empty string, an empty map or the unchanged context.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import java.util.Map;

/** Player SDK adapter slot that the host app fills (see CommonParameterAdapter). */
public interface ICommonParameter {
    String getBossPlatformCode();

    String getPlayerID();

    String getADPlayerID();

    String getDfp();

    String getPlatformId();

    String getAppT();

    /**
     * PlayerInfoAdapter.getGlobalPingbackInfo passes this map on and replaces a null return with
     * an immutable empty map.
     */
    Map<String, String> getCommonGlobalParamsInternal();

    String getClientType();

    String getAbtest();

    String getLocalMod();

    /**
     * VerifyFailureAdapter calls this first, then sendPlayerSoVerifyFailedPingback with the
     * library path, for the same failure.
     */
    void onVerifyLibItemFailed();

    void notifyCupidHasInit();

    /**
     * PlayerContextAdapter returns this result unchanged, so an implementation with no wrapped
     * context should hand back bContext itself.
     */
    Context getOriginalContext(Context bContext);

    void deliverDownloadQosForErrorCode(String errorCode);

    int getSupportBulletTime(@NonNull Context context);

    int getSupportMultiViewLive(@NonNull Context context);

    /**
     * PlayerFunctionAdapter.getSupportMultiPicture reads getSupportMultiScreen, not this method;
     * both default to 0 when no adapter is set.
     */
    int getSupportMultiView(@NonNull Context context);

    int getSupportMultiScreen(@NonNull Context context);

    String getFfmpegPathFromPluginCenter();

    String getLiveNet6PathFromPluginCenter();

    void noticeDownloadModule();

    void initPingbackManager();

    void sendPlayerSoVerifyFailedPingback(String msg, boolean isAsync);

    void notifyCodecInfoRequestSuccess();

    String getGrpId();

    String getLang4InteractShowReq();

    boolean isUserCloseNetLayer();

    void saveNetLayerShowSettings(boolean isShow, long timestamp);

    String getTkCloudSigKey();

    String getTkCloudAppId();

}
