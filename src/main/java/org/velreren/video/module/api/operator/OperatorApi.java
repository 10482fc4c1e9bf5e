/*
 * Declares operator and traffic queries: flags for traffic, free-network and trial state, several
 * toast and tip strings, operator name, id, code and city lookups, and a ping-back value. No
 * member takes a callback, and setOperatorBundle is the only setter.
 */
package org.velreren.video.module.api.operator;

import android.os.Bundle;

import org.velreren.context.utils.OperatorUtil;

public interface OperatorApi
{
    boolean isTrafficLeft();

    boolean isFullScreenShowFreeNetButtonView();

    boolean supportLivePlay();

    int getPlayerVVStat();

    String getPlayErrorToast();

    String getPlayNormalToast();
    String getPlayNotSupportToast();

    boolean isOperatorFree();

    boolean isOperatorActive();
    String getOperatorPhone(String phoneNumber);

    String getOperatorName();

    String getOperatorId();

    String getDeliverTrafficType();

    String getOperatorByCode(String code);

    String getOperatorTip(String traffic);

    /**
     * Returns a value of the OPERATOR type nested in OperatorUtil rather than a String.
     */
    OperatorUtil.OPERATOR getCurrentOperatorFlowAvailable();

    int getInitLoginPingbackValue();

    String getTrafficSwitchFlowPromotionTextUrl();

    void setOperatorBundle(Bundle bundle);

    String getOperatorFromBundle(Bundle bundle);

    String getOperatorCode();

    boolean isOperatorUser();

    String getOperatorCity();

    boolean isOperatorTrial();
}
