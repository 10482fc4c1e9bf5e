/*
 * Turns the player's purchase requests into messages for the pay, finance and router modules. Most
 * pay methods fill a PayExBean whose action code selects the cashier flow and copy the caller's
 * identifiers into the bean's short fields. They then send it to the pay module directly when
 * running in the host process, or forward it to the host process otherwise. Most flows first send
 * action 826 to the player module through notifyPlayerModule. Sports membership is the exception:
 * it builds a JSON route and starts it through ActivityRouter. The class keeps no state.
 */
package org.teldetix.video.adapter.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.pay.finance.bean.FinanceExBean;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerPayAdapter;
import com.velreren.baselib.utils.BaseUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.router.router.ActivityRouter;

public class PlayerPayAdapter implements IPlayerPayAdapter {

    /**
     * Builds a percent-encoded, brace-wrapped key:value list for the sports shop page. Login types
     * 0 and 1 set isShowMemOnly to 1, and every other type sets it to 0. qyId is appended as
     * given, not encoded, and a null qyId becomes the text "null".
     */
    private String buildSportsInitParams(int loginType, String qyId) {
        StringBuilder param = new StringBuilder();
        switch (loginType) {
            case 0:
                param.append("%7BisLive%3A0%2CisShowMemOnly%3A1%2CqyId%3A");
                param.append(qyId);
                break;
            case 1:
                param.append("%7BisLive%3A0%2CisShowMemOnly%3A1%2CqyId%3A");
                param.append(qyId);
                break;
            default:
                param.append("%7BisLive%3A0%2CisShowMemOnly%3A0%2CqyId%3A");
                param.append(qyId);
                break;
        }

        // This switch has no default, so only types 0, 1 and 3 add a trackid. Example: type 1 with
        // qyId "42" gives
        // %7BisLive%3A0%2CisShowMemOnly%3A1%2CqyId%3A42%2Ctrackid%3Asports.video%7CS1002%7Ctiaoguoguanggao%7D.
        // Type 2 ends right after qyId.
        switch (loginType) {
            case 0:
                param.append("%2Ctrackid%3Asports.video%7CS1004%7C1080P");
                break;
            case 1:
                param.append("%2Ctrackid%3Asports.video%7CS1002%7Ctiaoguoguanggao");
                break;
            case 3:
                param.append("%2Ctrackid%3Asports.video%7CS1003%7Cshikan");
                break;
        }
        // The encoded closing brace is added for every type.
        param.append("%7D");
        return param.toString();
    }

    @Override
    public void toSportsVip(Context context, int loginType, String qyId) {
        // notifyPlayerModule runs before the JSON is built. If building throws JSONException, the
        // error is only logged and no route is started, but the player module has already been
        // notified.
        try {
            notifyPlayerModule();

            JSONObject mainObject = new JSONObject();
            mainObject.put("biz_id", "100");
            mainObject.put("plugin", "qiyibase");
            // The nested biz_params is stored as a JSON object, not a string. Its initParams value
            // carries the sports list already percent-encoded.
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("biz_sub_id", "106");
            paramsObject.put("biz_params", "bizId=xinying&componentName=TYSingleMatchShopPage");
            paramsObject.put("biz_dynamic_params", "initParams=" + buildSportsInitParams(loginType, qyId));
            paramsObject.put("biz_extend_params", "");
            paramsObject.put("biz_statistics", "");
            mainObject.put("biz_params", paramsObject);

            // The router receives the whole payload as its JSON string form.
            ActivityRouter.getInstance().start(context, mainObject.toString());
        } catch (JSONException e) {
            DebugLog.log("PlayerPayUtils toSportsVip", e);
        }
    }


    @Override
    public void toGoldVip(String pid, String fv, String albumId, String fr, String fc,
                          Object... objArr) {
        DebugLog.log("PlayerPayAdapter",
                       "toGoldVip pid:", pid, ", serviceCode:", fv, ", albumId:", albumId,
                      ", fr:", fr, ", fc:", fc, " objects:" , objArr);
        // Tells the player module (action 826) before the pay flow starts, as most pay methods
        // here do.
        notifyPlayerModule();
        ICommunication module = ModuleManager.getInstance().getPayModule();
        // Action 100 with r fixed to 50000, as in the other VIP flows. pid, fv and albumId fill b,
        // c and d, and fr and fc fill h and i.
        PayExBean payExBean = PayExBean.obtain(100);
        payExBean.b = pid;
        payExBean.c = fv;
        payExBean.d = albumId;
        payExBean.r = 50000;
        payExBean.h = fr;
        payExBean.i = fc;
        // Optional extras are read by slot: 0 into n, 1 into f, 2 into g, 3 into j. Nothing is
        // read unless slot 0 holds a String. Each later slot needs its own BaseUtils.isEmptyArray
        // check to pass and a String value. Empty strings are skipped, so the field keeps whatever
        // obtain gave it. Example: ("1", 5, "cfg") sets n to "1", skips slot 1 because it is not a
        // String, and still sets g to "cfg".
        if (!BaseUtils.isEmptyArray(objArr, 1) && (objArr[0] instanceof String)) {
            String renew = objArr[0].toString();
            if (!TextUtils.isEmpty(renew)) {
                payExBean.n = renew;
            }
            if (!BaseUtils.isEmptyArray(objArr, 2) && (objArr[1] instanceof String)) {
                String vipTypes = objArr[1].toString();
                if (!TextUtils.isEmpty(vipTypes)) {
                    payExBean.f = vipTypes;
                }
            }
            if (!BaseUtils.isEmptyArray(objArr, 3) && (objArr[2] instanceof String)) {
                String takeConfigFrom = objArr[2].toString();
                if (!TextUtils.isEmpty(takeConfigFrom)) {
                    payExBean.g = takeConfigFrom;
                }
            }
            if (!BaseUtils.isEmptyArray(objArr, 4) && (objArr[3] instanceof String)) {
                String couRpage = objArr[3].toString();
                if (!TextUtils.isEmpty(couRpage)) {
                    payExBean.j = couRpage;
                }
            }
        }
        // In the host process the pay module is called in place. In any other process the same
        // bean is forwarded to the host process's pay module.
        if (ModuleManager.getInstance().isHostProcess()) {
            module.sendDataToModule(payExBean);
        } else {
            module.sendDataToHostProcessModule(payExBean);
        }
    }

    @Override
    public void toGoldVipWithCoupon(String pid, String fv, String albumId, String fr, String fc, String couponCode, int couponType) {
        notifyPlayerModule();
        ICommunication module = ModuleManager.getInstance().getPayModule();
        // Same action 100 bean and routing as toGoldVip, without the optional extras.
        PayExBean payExBean = PayExBean.obtain(100);
        payExBean.b = pid;
        payExBean.c = fv;
        payExBean.d = albumId;
        payExBean.r = 50000;
        payExBean.h = fr;
        payExBean.i = fc;

        if (ModuleManager.getInstance().isHostProcess()) {
            module.sendDataToModule(payExBean);
        } else {
            module.sendDataToHostProcessModule(payExBean);
        }
    }

    @Override
    public void toTennisVip(String pid, String fc, String feeType, String autoRenew, String fr,
                            Object... objArr) {
        notifyPlayerModule();
        ICommunication module = ModuleManager.getInstance().getPayModule();
        // Action 107 places its parameters differently from toGoldVip: fc goes to c, feeType to d,
        // autoRenew to h and fr to i.
        PayExBean payExBean = PayExBean.obtain(107);
        payExBean.b = pid;
        payExBean.c = fc;
        payExBean.d = feeType;
        payExBean.r = 50000;
        payExBean.h = autoRenew;
        payExBean.i = fr;
        // Only slot 0 of the extras is read, into n, and only when it is a non-empty String.
        if (!BaseUtils.isEmptyArray(objArr, 1) && (objArr[0] instanceof String)) {
            String autoRenewString = objArr[0].toString();
            if (!TextUtils.isEmpty(autoRenewString)) {
                payExBean.n = autoRenewString;
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            module.sendDataToModule(payExBean);
        } else {
            module.sendDataToHostProcessModule(payExBean);
        }
    }

    @Override
    public void toDemandPay(String pid, String fv, String feeType, String autoRenew,
                            String fr, Object... objArr) {
        notifyPlayerModule();
        ICommunication module = ModuleManager.getInstance().getPayModule();
        // Action 103. Unlike the VIP flows it sets q to false and does not set r.
        PayExBean payExBean = PayExBean.obtain(103);
        payExBean.b = pid;
        payExBean.c = fv;
        payExBean.d = feeType;
        payExBean.q = false;
        payExBean.h = autoRenew;
        payExBean.i = fr;
        // Same single-slot rule as toTennisVip: a non-empty String in slot 0 goes to n.
        if (!BaseUtils.isEmptyArray(objArr, 1) && (objArr[0] instanceof String)) {
            String renew = objArr[0].toString();
            if (!TextUtils.isEmpty(renew)) {
                payExBean.n = renew;
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            module.sendDataToModule(payExBean);
        } else {
            module.sendDataToHostProcessModule(payExBean);
        }
    }

    @Override
    public void toEducatePay(String pid, String fc, String feeType, String autoRenew, String fr, String
            rpage) {
        notifyPlayerModule();
        ICommunication module = ModuleManager.getInstance().getPayModule();

        // Action 102 is laid out like toDemandPay, with rpage added in e.
        PayExBean payExBean = PayExBean.obtain(102);
        payExBean.b = pid;
        payExBean.c = fc;
        payExBean.d = feeType;
        payExBean.q = false;
        payExBean.h = autoRenew;
        payExBean.i = fr;
        payExBean.e = rpage;

        if (ModuleManager.getInstance().isHostProcess()) {
            module.sendDataToModule(payExBean);
        } else {
            module.sendDataToHostProcessModule(payExBean);
        }
    }

    @Override
    public void toLivePay(String pid, String fc, String albumId, String autoRenew, String fr) {
        notifyPlayerModule();
        ICommunication module = ModuleManager.getInstance().getPayModule();
        // Action 104 is always sent with sendDataToModule, with no host-process check.
        PayExBean payExBean = PayExBean.obtain(104);
        payExBean.b = pid;
        payExBean.c = fc;
        payExBean.d = albumId;
        payExBean.h = autoRenew;
        payExBean.i = fr;
        payExBean.q = false;

        module.sendDataToModule(payExBean);
    }

    @Override
    public void toFunVip(String pid, String fw, String albumId, String fr, String fc) {
        notifyPlayerModule();
        ICommunication module = ModuleManager.getInstance().getPayModule();
        // Action 115 uses the same field layout as toGoldVip, with fw in c and no extras.
        PayExBean payExBean = PayExBean.obtain(115);
        payExBean.b = pid;
        payExBean.c = fw;
        payExBean.d = albumId;
        payExBean.r = 50000;
        payExBean.h = fr;
        payExBean.i = fc;
        if (ModuleManager.getInstance().isHostProcess()) {
            module.sendDataToModule(payExBean);
        } else {
            module.sendDataToHostProcessModule(payExBean);
        }
    }

    @Override
    public void toRegistered(Context context, String fc) {
        // Action 113 carries only fc, in o, and the context. It skips the player notification and
        // is sent directly.
        ICommunication module = ModuleManager.getInstance().getPayModule();
        PayExBean exBean = PayExBean.obtain(113);
        exBean.o = fc;
        exBean.a = context;
        module.sendDataToModule(exBean);
    }

    @Override
    public void toBuyVipByVipType(String vipType, String pid, String fw, String albumId, String fr,
                                  String fc, Object... objArr) {
        DebugLog.log("PlayerPayAdapter",
                "toGoldVip pid:", pid, ", serviceCode:", fw, ", albumId:", albumId,
                ", fr:", fr, ", fc:", fc, " objects:", objArr);
        notifyPlayerModule();
        ICommunication module = ModuleManager.getInstance().getPayModule();
        // Action 130 uses the toGoldVip layout and adds vipType in u.
        PayExBean payExBean = PayExBean.obtain(130);
        payExBean.b = pid;
        payExBean.c = fw;
        payExBean.u = vipType;
        payExBean.d = albumId;
        payExBean.r = 50000;
        payExBean.h = fr;
        payExBean.i = fc;
        // Extras follow the same slot rules as toGoldVip.
        if (!BaseUtils.isEmptyArray(objArr, 1) && (objArr[0] instanceof String)) {
            String renew = objArr[0].toString();
            if (!TextUtils.isEmpty(renew)) {
                payExBean.n = renew;
            }
            if (!BaseUtils.isEmptyArray(objArr, 2) && (objArr[1] instanceof String)) {
                String vipTypes = objArr[1].toString();
                if (!TextUtils.isEmpty(vipTypes)) {
                    payExBean.f = vipTypes;
                }
            }
            if (!BaseUtils.isEmptyArray(objArr, 3) && (objArr[2] instanceof String)) {
                String takeConfigFrom = objArr[2].toString();
                if (!TextUtils.isEmpty(takeConfigFrom)) {
                    payExBean.g = takeConfigFrom;
                }
            }
            if (!BaseUtils.isEmptyArray(objArr, 4) && (objArr[3] instanceof String)) {
                String couRpage = objArr[3].toString();
                if (!TextUtils.isEmpty(couRpage)) {
                    payExBean.j = couRpage;
                }
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            module.sendDataToModule(payExBean);
        } else {
            module.sendDataToHostProcessModule(payExBean);
        }
    }

    @Override
    public void toFinance(Context context, String url) {
        // Goes to the finance module rather than pay. Action 1000 carries the url and the context
        // and is sent directly.
        ICommunication module = ModuleManager.getInstance().getFinanceModule();
        FinanceExBean financeExBean = FinanceExBean.obtain(1000);
        financeExBean.url = url;
        financeExBean.context = context;
        module.sendDataToModule(financeExBean);
    }

    /**
     * Shared first step of most pay flows. It returns nothing, so callers go on whatever the
     * player module does with action 826.
     */
    private void notifyPlayerModule() {
        ModuleManager.getInstance().getPlayerModule().sendDataToModule(PlayerExBean.obtain(826));
    }

    @Override
    public void toLiteVip(String pid, String fc, String feeType, String autoRenew, String fr, Object... objArr) {
    }

    @Override
    public void toNewSingleCashier(Activity activity, String fc, String moviePid, String feeType, String
            autoRenew, String fr) {
        DebugLog.log("PlayerPayAdapter",
                " toNewSingleCashier albumId:", fc, ", moviePid:", moviePid, ", from:", feeType, ", supportVipDiscount:", autoRenew, ", fc:", fr);
        notifyPlayerModule();
        ICommunication module = ModuleManager.getInstance().getPayModule();
        // Action 128 is the single-title cashier: fc goes to d, moviePid to t, feeType to w and
        // autoRenew to x. u is fixed to "1" and r to 50000, and the activity is kept in a.
        PayExBean payExBean = PayExBean.obtain(128);
        payExBean.r = 50000;
        payExBean.a = activity;
        payExBean.d = fc;
        payExBean.t = moviePid;
        payExBean.i = fr;
        payExBean.u = "1";
        payExBean.w = feeType;
        payExBean.x = autoRenew;
        if (ModuleManager.getInstance().isHostProcess()) {
            module.sendDataToModule(payExBean);
        } else {
            module.sendDataToHostProcessModule(payExBean);
        }

    }

    @Override
    public void toNewSingleCashier(String fc, String moviePid, String feeType, String autoRenew, String fr) {
        DebugLog.log("PlayerPayAdapter",
                " toNewSingleCashier albumId:", fc, ", moviePid:", moviePid, ", from:", feeType, ", supportVipDiscount:", autoRenew, ", fc:", fr);
        notifyPlayerModule();
        ICommunication module = ModuleManager.getInstance().getPayModule();
        // Same bean as the Activity overload, except that a is left unset.
        PayExBean payExBean = PayExBean.obtain(128);
        payExBean.r = 50000;
        payExBean.d = fc;
        payExBean.t = moviePid;
        payExBean.i = fr;
        payExBean.u = "1";
        payExBean.w = feeType;
        payExBean.x = autoRenew;
        if (ModuleManager.getInstance().isHostProcess()) {
            module.sendDataToModule(payExBean);
        } else {
            module.sendDataToHostProcessModule(payExBean);
        }
    }
}
