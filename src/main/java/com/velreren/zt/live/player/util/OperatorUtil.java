/*
 * Finds the SIM operator as one of four enum values. A stored operator_id preference is tried
 * first. Otherwise the READ_PHONE_STATE permission is checked, and then the IMSI prefix from
 * TelephonyManager decides. Any missing permission, empty IMSI, unmatched prefix or exception
 * gives UNKNOWN.
 */
package com.velreren.zt.live.player.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 运营商信息获取工具类
 */

public class OperatorUtil {

    /**
     * 获取 SIM卡的OPERATOR
     * 优先使用已保存的 operator_id，否则根据用户识别码(IMSI)判断
     * 三个目前支持的运营商：
     * *中国移动: 00, 02, 07
     * *中国联通: 01, 06, 09
     * *中国电信: 03, 05, 11
     */
    public static OPERATOR getOperator(Context context) {
        try {
            // -1 is the default when nothing is stored. The stored ids map as 1 to Unicom, 2 to
            // Mobile and 3 to Telecom.
            int operatorId = SharedPreferencesFactory.getInt(context, "operator_id", -1);

            if (operatorId != -1) {
                if (operatorId == 1) {
                    return OPERATOR.China_Unicom;
                }
                if (operatorId == 2) {
                    return OPERATOR.China_Mobile;
                }
                if (operatorId == 3) {
                    return OPERATOR.China_Telecom;
                }
            }
            // no permission
            else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager
                    .PERMISSION_GRANTED) {
                // Without the permission the IMSI is never read.
                return OPERATOR.UNKNOWN;
            }
            // get imis
            else {
                TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

                String imis = telephonyManager.getSubscriberId();
                // A null or empty IMSI gives UNKNOWN. Only the first five digits are matched, so
                // an IMSI starting "46007" returns China_Mobile.
                if (!TextUtils.isEmpty(imis)) {
                    // 中国联通
                    if (imis.startsWith("46001") || imis.startsWith("46006") || imis.startsWith("46009")) {
                        return OPERATOR.China_Unicom;
                    }
                    // 中国移动
                    else if (imis.startsWith("46000") || imis.startsWith("46002") || imis.startsWith("46007")) {
                        return OPERATOR.China_Mobile;
                    }
                    // 中国电信
                    else if (imis.startsWith("46003") || imis.startsWith("46011") || imis.startsWith("46005")) {
                        return OPERATOR.China_Telecom;
                    } else {
                        return OPERATOR.UNKNOWN;
                    }
                } else {
                    return OPERATOR.UNKNOWN;
                }
            }
        } catch (Exception e) {
            // Any exception thrown while reading the preference or the telephony service, such as
            // a null service, gives UNKNOWN instead of propagating.
            return OPERATOR.UNKNOWN;
        }
        // Reached only when a stored id is set but is not 1, 2 or 3, for example 4. Such a value
        // never falls back to the IMSI check.
        return OPERATOR.UNKNOWN;
    }

    public enum OPERATOR {
        UNKNOWN,// 未知运营商
        China_Mobile,//中国移动
        China_Telecom,//中国电信
        China_Unicom,// 中国联通
    }
}
