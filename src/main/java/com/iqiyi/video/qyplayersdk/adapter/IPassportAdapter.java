/*
 * Host-filled account and membership state for the player, plus two navigations: to the login
 * screen and to a coupon page. Several VIP checks sit side by side (isVip, isValidVip, isVipValid
 * and per-tier checks). The interface does not say how they relate, so each is answered on its
 * own.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import com.iqiyi.passportsdk.model.UserInfo;

/** Player SDK adapter slot that the host app fills (see PlayerPassportAdapter). */
public interface IPassportAdapter {
    String getUserId();

    String getAgentType();

    String getAuthCookie();

    String getUserIcon();

    UserInfo getUserInfo();

    String getUserName();

    String getVipDeadline();

    String getVipLevel();

    boolean isLogin();

    boolean isValidVip();

    boolean isVipSuspended();

    int getLoginType();

    boolean isVipValid();

    String getAllVipTypes();

    boolean isChildenVip();

    boolean isVip();

    boolean isLiteVip();

    boolean isSportVip();

    boolean isTennisVip();

    boolean isPlatinumVip();

    boolean isGoldVip();

    boolean isSilverVip();

    boolean isStudentVip();

    boolean isFunVip();

    boolean isSuperiorSportVip();

    boolean isTWVip();

    boolean isTaiwanVip();

    void logout();

    /**
     * context must be non-null; rpage, block and rseat are plain string tags handed to the host.
     */
    void toLoginActivity(@NonNull Context context, String rpage, String block, String rseat, boolean isVip, boolean upDataForSwitch);

    void jumpToCouponNative(Context context, int couponType);

}
