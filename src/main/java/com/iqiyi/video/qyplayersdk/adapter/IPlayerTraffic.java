/*
 * Host-filled mobile-data and operator free-data state for the player, plus the toasts, jump urls
 * and pingback values tied to it. TrafficAdapter and PlayerTrafficAdapter read it from
 * TrafficManager and fall back to "", "-1" or false when none is set.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import org.velreren.context.utils.OperatorUtil;

/** Player SDK adapter slot that the host app fills (see PlayerTrafficAdapter). */
public interface IPlayerTraffic {
    OperatorUtil.OPERATOR getCurrentOperatorFlowAvailable();

    boolean isTrafficSensitive();

    String getDeliverTrafficType();

    String getFakeIdPingbackValue();

    String getFlowJumpInfo(boolean isVip, String source, String rseat);

    String getFlowOrderPageUrlForPlayer(String source);

    int getInitLoginPingbackValue();

    String getOperatorPingbackValue();

    String getPlayBuyNetWords(boolean isVip, String rseat);

    String getPlayErrorToast();

    String getPlayNormalToast();

    String getPlayNotSupportToast();

    int getPlayerVVStat();

    String getTfStatus();

    /**
     * TrafficAdapter passes an isVip flag here, while PlayerTrafficAdapter passes its mainProcess
     * flag in the same slot and defaults to "-1" rather than "".
     */
    String getTrafficParamsForPlayer(boolean isVip);

    String getTrafficSwitchFlowPromotionTextUrl();

    boolean isFlowAvailable();

    boolean isFlowAvailableFunctionOpen();

    boolean isFullScreenShowFreeNetButtonView();

    boolean isLongVideoNewLayerRules();

    boolean isMobileFlowAvailable();

    boolean isOpenMobileFreeNetData();

    /**
     * TrafficAdapter.isTrafficExhausted is the negation of this and is false when no adapter is
     * set.
     */
    boolean isTrafficLeft();

    boolean isTrafficPluginRunning();

    void jumpToTrafficLittleProgram(Context context, String appId, String source);

    void notifyTrafficLeftOver();

    boolean supportLivePlay();

}
