// Stand-in for the carriers' free-data ("free flow") service behind the "traffic" module (not served by
// any registry): no carrier plan is ordered on this phone, so no data is free, nothing is left of a
// plan, and the player's traffic toasts are empty.
package org.velreren.video.module.operator;

import android.os.Bundle;

import org.velreren.context.utils.OperatorUtil;
import org.velreren.video.module.api.operator.OperatorApi;

public class OperatorModule implements OperatorApi {
    @Override
    public boolean isTrafficLeft() {
        return false;
    }

    @Override
    public boolean isFullScreenShowFreeNetButtonView() {
        return false;
    }

    @Override
    public boolean supportLivePlay() {
        return false;
    }

    @Override
    public int getPlayerVVStat() {
        return 0;
    }

    @Override
    public String getPlayErrorToast() {
        return "";
    }

    @Override
    public String getPlayNormalToast() {
        return "";
    }

    @Override
    public String getPlayNotSupportToast() {
        return "";
    }

    @Override
    public boolean isOperatorFree() {
        return false;
    }

    @Override
    public boolean isOperatorActive() {
        return false;
    }

    @Override
    public String getOperatorPhone(String phoneNumber) {
        return "";
    }

    @Override
    public String getOperatorName() {
        return "";
    }

    @Override
    public String getOperatorId() {
        return "";
    }

    @Override
    public String getDeliverTrafficType() {
        return "";
    }

    @Override
    public String getOperatorByCode(String code) {
        return "";
    }

    @Override
    public String getOperatorTip(String traffic) {
        return "";
    }

    @Override
    public OperatorUtil.OPERATOR getCurrentOperatorFlowAvailable() {
        return OperatorUtil.OPERATOR.UNKNOWN;
    }

    @Override
    public int getInitLoginPingbackValue() {
        return 0;
    }

    @Override
    public String getTrafficSwitchFlowPromotionTextUrl() {
        return "";
    }

    @Override
    public void setOperatorBundle(Bundle bundle) {
    }

    @Override
    public String getOperatorFromBundle(Bundle bundle) {
        return "";
    }

    @Override
    public String getOperatorCode() {
        return "";
    }

    @Override
    public boolean isOperatorUser() {
        return false;
    }

    @Override
    public String getOperatorCity() {
        return "";
    }

    @Override
    public boolean isOperatorTrial() {
        return false;
    }
}
