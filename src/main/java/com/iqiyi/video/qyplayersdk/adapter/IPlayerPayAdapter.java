/*
 * Host-filled entry points into purchase and membership pages, one per product or membership kind.
 * Most take string tags such as pid, fc, fr, fv or fw and albumId. Several end in Object... for
 * extra arguments. Only toSportsVip, toRegistered, toFinance and one toNewSingleCashier receive a
 * Context or an Activity.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.app.Activity;
import android.content.Context;

/** Player SDK adapter slot that the host app fills (see PlayerPayAdapter). */
public interface IPlayerPayAdapter {
    void toSportsVip(Context context, int loginType, String qyId);

    void toGoldVip(String pid, String fv, String albumId, String fr, String fc, Object... objArr);

    /**
     * Takes the same tags as toGoldVip, with a coupon code and coupon type in place of the
     * varargs.
     */
    void toGoldVipWithCoupon(String pid, String fv, String albumId, String fr, String fc, String couponCode, int couponType);

    void toTennisVip(String pid, String fc, String feeType, String autoRenew, String fr, Object... objArr);

    void toDemandPay(String pid, String fv, String feeType, String autoRenew, String fr, Object... objArr);

    void toEducatePay(String pid, String fc, String feeType, String autoRenew, String fr, String rpage);

    void toLivePay(String pid, String fc, String albumId, String autoRenew, String fr);

    void toFunVip(String pid, String fw, String albumId, String fr, String fc);

    void toRegistered(Context context, String fc);

    void toBuyVipByVipType(String vipType, String pid, String fw, String albumId, String fr, String fc, Object... objArr);

    void toFinance(Context context, String url);

    void toLiteVip(String pid, String fc, String feeType, String autoRenew, String fr, Object... objArr);

    /**
     * Two overloads, with and without an Activity; the remaining tags are the same in both.
     */
    void toNewSingleCashier(Activity activity, String fc, String moviePid, String feeType, String autoRenew, String fr);

    void toNewSingleCashier(String fc, String moviePid, String feeType, String autoRenew, String fr);

}
