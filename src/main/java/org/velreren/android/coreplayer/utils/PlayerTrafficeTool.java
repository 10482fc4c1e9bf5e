/*
 * Reports the player's network-traffic events as pingbacks. Each of the two deliver methods posts
 * a job. When that job runs, it gathers flow type, traffic parameters, carrier, remaining-traffic
 * state, player version and network type, then sends a guaranteed POST pingback after a delay of
 * 10 * 1000. One method reports a native player action under jni_act, the other a user action
 * under action. The two public getters choose traffic parameters by whether the code runs in the
 * main process, and the flow type by whether the network is mobile or off.
 */
package org.velreren.android.coreplayer.utils;

import com.iqiyi.video.qyplayersdk.adapter.TrafficAdapter;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.BaseUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.util.NetworkUtils;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

public class PlayerTrafficeTool {
    public static final String ACTION_NETWORK_CHANGE = "pl_network_change";
    public static final String SRC_MODULE = "AndroidQYPlayer";
    public static final String PINGBACK_URL_FLUX = "http://stats.example/v5/ypt/flux_manager?";
    /**
     * Flow type sent when the network is neither mobile nor off.
     */
    public static final String FLOW_TYPE_NO = "0";
    public static final String ACTION_SETTING_NOTICE = "pl_setting";
    public static final String ACTION_PLAY = "pl_continue_play";
    public static final String ACTION_NETWORK_LAYER_SHOW_MOBILE = "pl_network_layer_mobile";
    public static final String ACTION_NETWORK_LAYER_SHOW_WIFI = "pl_network_layer_wifi";
    public static final String ACTION_NETWORK_LAYER_SHOW_NO = "pl_network_layer_no";
    public static final String ACTION_HOME_IN = "pl_home_in";
    public static final String ACTION_HOME_OUT = "pl_home_out";
    public final static String JNI_ACTION_SLEEP = "sleep";
    public final static String JNI_ACTION_WAKE_UP = "wakeup";
    public final static String JNI_ACTION_SET_FLOW_STATE = "set_flow_state:";
    public final static String JNI_ACTION_RESUME = "resume";
    public final static String JNI_ACTION_PAUSE = "pause";
    public final static String JNI_ACTION_STARTLOAD = "startLoad";
    public final static String JNI_ACTION_STOPLOAD = "stopLoad";
    private static final String TAG = "PlayerTrafficeTool";

    /**
     * Only tvId and jniAction are captured. Every other value, including tickcnt, is read when the
     * job runs, not when this method is called.
     */
    public static void deliverJniActionTrafficeStatistics(final String tvId, final String jniAction) {
        JobManagerUtils.postRunnable(new Runnable() {

            @Override
            public void run() {
                // Every "&" is removed from the action, e.g. "pause&" becomes "pause".
                String action = jniAction.replace("&", "");

                // is_traffic_left is the inverse of TrafficAdapter.isTrafficExhausted, so
                // exhausted traffic sends "false". tickcnt is the wall-clock time in milliseconds
                // at the moment the job runs.
                Pingback.delayPingback(10 * 1000).initUrl(PINGBACK_URL_FLUX)
                        .usePostMethod()
                        .setGuaranteed(true)
                        .addParam("req_src", SRC_MODULE)
                        .addParam("play_notice", "1")
                        .addParam("jni_act", action)
                        .addParam("flow_type", getTrafficeDeliverFlowTyep())
                        .addParam("pumav", PumaPlayer.GetMctoPlayerVersion())
                        .addParam("traffic_params", getTrafficParamsForPlayer())
                        .addParam("operator", TrafficAdapter.getOperator())
                        .addParam("is_traffic_left",
                                TrafficAdapter.isTrafficExhausted() ? "false" : "true")
                        .addParam("tvid", tvId)
                        .addParam("tickcnt", BaseUtils.valueOrDefault(System.currentTimeMillis(), ""))
                        .addParam("net_type", NetworkUtils.getNetWorkType(PlayerGlobalStatus.playerGlobalContext))
                        .send();
            }
        }, TAG);
    }

    /**
     * Sends the same pingback as deliverJniActionTrafficeStatistics, but with the action parameter
     * instead of jni_act and without removing "&" from it.
     */
    public static void deliverUserActionTrafficeStatistics(final String tvId, final String action) {
        JobManagerUtils.postRunnable(new Runnable() {

            @Override
            public void run() {
                Pingback.delayPingback(10 * 1000).initUrl(PINGBACK_URL_FLUX)
                        .usePostMethod()
                        .setGuaranteed(true)
                        .addParam("req_src", SRC_MODULE)
                        .addParam("play_notice", "1")
                        .addParam("action", action)
                        .addParam("flow_type", getTrafficeDeliverFlowTyep())
                        .addParam("traffic_params", getTrafficParamsForPlayer())
                        .addParam("operator", TrafficAdapter.getOperator())
                        .addParam("is_traffic_left",
                                TrafficAdapter.isTrafficExhausted() ? "false" : "true")
                        .addParam("pumav", PumaPlayer.GetMctoPlayerVersion())
                        .addParam("tvid", tvId)
                        .addParam("tickcnt", BaseUtils.valueOrDefault(System.currentTimeMillis(), ""))
                        .addParam("net_type", NetworkUtils.getNetWorkType(PlayerGlobalStatus.playerGlobalContext))
                        .send();
            }
        }, TAG);
    }

    public static String getTrafficParamsForPlayer() {
        String traffic_params;
        // getPackageName is called directly on playerGlobalContext, so that context has to be set
        // before this runs; the current process name is compared with the package name.
        if (QyContext.isMainProcess(QyContext.getCurrentProcessName(PlayerGlobalStatus.playerGlobalContext),
                PlayerGlobalStatus.playerGlobalContext.getPackageName())) {
            // 主进程传 true
            traffic_params = TrafficAdapter.getTrafficParams(true);
        } else {
            traffic_params = TrafficAdapter.getTrafficParams(false);
        }
        return traffic_params;
    }

    public static String getTrafficeDeliverFlowTyep() {
        // Mobile data or no network both defer to TrafficAdapter.getFlowType; any other
        // connection, such as Wi-Fi, reports FLOW_TYPE_NO.
        if (NetworkUtils.isMobileNetWork(PlayerGlobalStatus.playerGlobalContext)
                || NetworkUtils.isOffNetWork(PlayerGlobalStatus.playerGlobalContext)) {
            return TrafficAdapter.getFlowType();
        } else {
            return FLOW_TYPE_NO;
        }
    }
}
