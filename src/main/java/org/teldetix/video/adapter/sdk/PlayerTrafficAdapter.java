/*
 * Implements the player's IPlayerTraffic contract, mostly by forwarding each query to the
 * OperatorApi that ModuleManager returns under the "traffic" key. That module is looked up again
 * on every call rather than held in a field, so the class keeps no state of its own. A few answers
 * come from elsewhere: traffic sensitivity and the long-video layer rule read stored preferences,
 * and plugin status asks the "plugincenter" module. jumpToTrafficLittleProgram chains
 * resolveAppKey and getFlowOrderPageUrlForPlayer to build a nested JSON routing request, which
 * ActivityRouter then opens.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerTraffic;
import com.iqiyi.video.qyplayersdk.util.PlayerSpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.OperatorUtil;
import org.velreren.video.module.api.operator.OperatorApi;
import org.velreren.video.module.api.plugincenter.IPluginCenterApi;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.router.ActivityRouter;

public class PlayerTrafficAdapter implements IPlayerTraffic {

    // Falls back to a default mini program key when the traffic module returns none.
    private static String resolveAppKey(String appKey) {
        OperatorApi operatorApi = ModuleManager.getModule("traffic", OperatorApi.class);
        // Whatever getOperatorPhone returns for the given source becomes the app key.
        // TextUtils.isEmpty treats both null and "" as missing, so either one triggers the
        // fallback.
        String operatorPhone = operatorApi.getOperatorPhone(appKey);
        if (TextUtils.isEmpty(operatorPhone)) {
            operatorPhone = "TRAFFIC_SWAN_APP_KEY";
        }
        return operatorPhone;
    }

    @Override
    public OperatorUtil.OPERATOR getCurrentOperatorFlowAvailable() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).getCurrentOperatorFlowAvailable();
    }

    @Override
    public boolean isTrafficSensitive() {
        // Defaults to true when the preference was never written, so traffic counts as sensitive
        // until a stored value says otherwise.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "trafficSensitive", true);
    }

    @Override
    public String getDeliverTrafficType() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).getDeliverTrafficType();
    }

    @Override
    public String getFakeIdPingbackValue() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).getOperatorId();
    }

    @Override
    public String getFlowJumpInfo(boolean isVip, String source, String rseat) {
        OperatorApi operatorApi = ModuleManager.getModule("traffic", OperatorApi.class);
        // Packs the three arguments under the keys isVip, src and pos. The traffic module reads
        // them back from this Bundle to build the jump info string.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVip", isVip);
        bundle.putString("src", source);
        bundle.putString("pos", rseat);
        return operatorApi.getOperatorFromBundle(bundle);
    }

    @Deprecated
    @Override
    public String getFlowOrderPageUrlForPlayer(String source) {
        OperatorApi operatorApi = ModuleManager.getModule("traffic", OperatorApi.class);
        // Returns the operator tip for the source. jumpToTrafficLittleProgram calls this with
        // "player" when it is given no page id.
        return operatorApi.getOperatorTip(source);
    }

    @Override
    public int getInitLoginPingbackValue() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).getInitLoginPingbackValue();
    }

    @Override
    public String getOperatorPingbackValue() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).getOperatorName();
    }

    @Deprecated
    @Override
    public String getPlayBuyNetWords(boolean isVip, String rseat) {
        // Delegates with rseat placed in the src slot and an empty pos, so a call (true, "r1")
        // becomes getFlowJumpInfo(true, "r1", "").
        return getFlowJumpInfo(isVip, rseat, "");
    }

    @Override
    public String getPlayErrorToast() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).getPlayErrorToast();
    }

    @Override
    public String getPlayNormalToast() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).getPlayNormalToast();
    }

    @Override
    public String getPlayNotSupportToast() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).getPlayNotSupportToast();
    }

    @Override
    public int getPlayerVVStat() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).getPlayerVVStat();
    }

    @Override
    public String getTfStatus() {
        // Asks the module for its operator entry under the fixed code "player".
        return ModuleManager.getModule("traffic",
            OperatorApi.class).getOperatorByCode("player");
    }

    @Override
    public String getTrafficParamsForPlayer(boolean isVip) {
        // isVip does not affect the result; the operator city string is returned for either value.
        return ModuleManager.getModule("traffic",
            OperatorApi.class).getOperatorCity();
    }

    @Override
    public String getTrafficSwitchFlowPromotionTextUrl() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).getTrafficSwitchFlowPromotionTextUrl();
    }

    @Override
    public boolean isFlowAvailable() {
        // Makes the same OperatorApi call as isOpenMobileFreeNetData, so the two methods always
        // return the same answer.
        return ModuleManager.getModule("traffic",
            OperatorApi.class).isOperatorFree();
    }

    @Override
    public boolean isFlowAvailableFunctionOpen() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).isOperatorActive();
    }

    @Override
    public boolean isFullScreenShowFreeNetButtonView() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).isFullScreenShowFreeNetButtonView();
    }

    @Override
    public boolean isLongVideoNewLayerRules() {
        // Reads from the qy_media_player_sp store with "-1" as the default, so a key that was
        // never written yields false below.
        String value = PlayerSpUtils.getString(
            QyContext.getAppContext(), "player_sdk_net_flow_supernatant", "-1", "qy_media_player_sp");
        // Only the exact strings "1" and "2" enable the rules; "0", "-1" or any other value
        // returns false.
        return ("1".equals(value) || "2".equals(value));
    }

    @Override
    public boolean isMobileFlowAvailable() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).isOperatorTrial();
    }

    @Override
    public boolean isOpenMobileFreeNetData() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).isOperatorFree();
    }

    @Override
    public boolean isTrafficLeft() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).isTrafficLeft();
    }

    @Override
    public boolean isTrafficPluginRunning() {
        IPluginCenterApi centerApi = ModuleManager.getModule("plugincenter",
            IPluginCenterApi.class);
        // The plugin center module may be absent. In that case the plugin is reported as not
        // running instead of failing.
        if (centerApi != null) {
            return centerApi.isPluginRunning("com.velreren.traffic");
        }
        return false;
    }

    @Override
    public void jumpToTrafficLittleProgram(Context context, String appId, String source) {
        // The app key comes from source, not from appId; appId is the page opened inside that
        // program.
        String appKey = resolveAppKey(source);
        // An empty or null appId is replaced by the operator tip for "player", which is then used
        // as the page.
        if (TextUtils.isEmpty(appId)) {
            appId = getFlowOrderPageUrlForPlayer("player");
        }
        if (DebugLog.isDebug()) {
            DebugLog.info("SettingFlow", "jumpToTrafficLittleProgram: appkey="
                + appKey + "; url=" + appId);
        }
        try {
            boolean isHalf = TextUtils.equals("half_ply", source);
            boolean isFull = TextUtils.equals("full_ply", source);
            // Full and half screen use fixed sources; otherwise the app key and the given source are passed on.
            String source3 = isFull ? "bokonglan2" : (isHalf ? "order_vplay" : appKey);
            // Worked cases: source "full_ply" gives s3 "bokonglan2" and s4 "full_data"; "half_ply"
            // gives "order_vplay" for both; any other source "x" gives s3 = appKey and s4 = "x".
            String source4 = isFull ? "full_data" : (isHalf ? "order_vplay" : source);
            JSONObject jobj = new JSONObject();
            JSONObject bizParams = new JSONObject();
            // The page id is URL-encoded in UTF-8 because it is embedded as a query value. The
            // parts are joined with semicolons into one string, stored as the inner biz_params.
            bizParams.put("biz_params", "SWANUrl=iqiyi://swan/" + appKey + "?page="
                + URLEncoder.encode(appId, "UTF-8") + ";SWANSource=" + source
                + ";SWAN_AddList=0;SWANSource_s3=" + source3 + ";SWANSource_s4=" + source4);
            bizParams.put("biz_sub_id", "901");
            // The outer object carries biz_id, the nested bizParams object and the plugin name.
            // Its string form is what ActivityRouter receives.
            jobj.put("biz_id", "311");
            jobj.put("biz_params", bizParams);
            jobj.put("biz_plugin", "qiyibase");
            DebugLog.log("SettingFlow", new Object[]{"jumpToLittleProgram: ", jobj.toString()});
            ActivityRouter.getInstance().start(context, jobj.toString());
        } catch (UnsupportedEncodingException ex) {
            // Either failure is reported and the jump is skipped, so the caller sees neither an
            // exception nor any navigation.
            ExceptionReporter.report(ex);
        } catch (JSONException ex) {
            ExceptionReporter.report(ex);
        }
    }

    @Override
    public void notifyTrafficLeftOver() {
        Bundle bundle = new Bundle();
        // Tells the traffic module, through its Bundle setter, that no traffic is left. It tags
        // the origin as "player" and passes the operator value exactly as written.
        bundle.putBoolean("isLeft", false);
        bundle.putString("from", "player");
        bundle.putString("operator", "cucc");
        ModuleManager.getModule("traffic",
            OperatorApi.class).setOperatorBundle(bundle);
        DebugLog.log("PLAY_SDK_TRAFFIC", " player  notifyTrafficLeftOver ");
    }

    @Override
    public boolean supportLivePlay() {
        return ModuleManager.getModule("traffic",
            OperatorApi.class).supportLivePlay();
    }
}
