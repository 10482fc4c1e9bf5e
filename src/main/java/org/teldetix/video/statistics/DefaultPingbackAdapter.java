/*
 * Routes each pingback type to its destination and prepares the parameter map before sending. Most
 * types build an instant Pingback, remap a special "t" value, and turn the control keys
 * force_send, delay and batch into Pingback settings. The remaining entries are then copied in as
 * parameters. PINGBACK_V2 and the types routed through sendInstant also send act pingbacks through
 * PingbackFactory. On most paths the caller's map is edited in place: control keys are removed,
 * and for upgrade events common parameters are added.
 */
package org.teldetix.video.statistics;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.app.AppVersionUtils;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.cloud.PingbackFactory;

class DefaultPingbackAdapter extends AbstractPingbackAdapter {

    /**
     * Extra parameters keyed by the string value of a request's hashCode entry, merged beneath the
     * request's own entries for LONGYUAN_ALT and PINGBACK_V2.
     */
    private HashMap<String, HashMap> extraParamsByHash = new HashMap<>();

    public DefaultPingbackAdapter() {}

    @Override
    public void sendPingback(PingbackUrlType urlType, HashMap<String, String> params) {
        Pingback pingback = null;
        switch (urlType) {
            case LONGYUAN:
                // Only -1 and -2 change t; any other value, including the 0 default passed to
                // toInt, leaves it as is.
                int type = BaseUtils.toInt(params.get("t"), 0);
                adjustSourceType(type, params);

                pingback = Pingback.instantPingback();

                // The pingback is marked guaranteed only when the value is exactly "true". The key
                // is removed either way, so it never goes out as a parameter.
                if (params.containsKey("force_send")) {
                    String forceSend = params.get("force_send");
                    if (!BaseUtils.isEmpty(forceSend) && forceSend.equals("true")) {
                        pingback.setGuaranteed(true);
                    }
                    params.remove("force_send");
                }
                if (params.containsKey("delay")) {
                    // A delay of "5" defers sending by 5 seconds; zero or negative values are
                    // ignored. The key is removed in every case.
                    int delay = BaseUtils.toInt(params.get("delay"), 0);
                    if (delay > 0) {
                        pingback.setDelayTimeSeconds(delay);
                    }
                    params.remove("delay");
                }
                if (params.containsKey("batch")) {
                    // batch is only stripped and has no effect on how this pingback is sent.
                    params.remove("batch");
                }
                // Must follow the control-key removal above; otherwise those keys would be sent as
                // ordinary parameters.
                addParams(pingback, params);
                pingback.send();
                break;
            case PAOPAO:
                // PAOPAO and PLAY_ERROR skip all preprocessing, so any t, force_send or delay
                // entries are sent as plain parameters.
                pingback = Pingback.instantPingback().initUrl("http://collector.example/pop?");
                addParams(pingback, params);
                pingback.send();
                break;
            case OUTSITE:
                // OUTSITE and CAST only remap t; the other control keys pass through as
                // parameters.
                type = BaseUtils.toInt(params.get("t"), 0);
                adjustSourceType(type, params);
                pingback = Pingback.instantPingback()
                        .initUrl("http://collector.example/v5/mbd/ex_vv");
                addParams(pingback, params);
                pingback.send();
                break;
            case RECOMMEND:
                // RECOMMEND drops the library's default parameters and adds the app version as v,
                // along with force_send handling. t is not remapped.
                pingback = Pingback.instantPingback()
                        .initUrl("http://stats.example/tmpstats.gif")
                        .disableDefaultParams();
                params.put("v", AppVersionUtils.getVersionName(PlayerGlobalStatus.playerGlobalContext));
                if (params.containsKey("force_send")) {
                    String forceSend = params.get("force_send");
                    if (!BaseUtils.isEmpty(forceSend) && "true".equals(forceSend)) {
                        pingback.setGuaranteed(true);
                    }
                    params.remove("force_send");
                }
                addParams(pingback, params);
                pingback.send();
                PlayerLog.debug("Pingback", "DefaultPingbackImpl 推荐pingback的URL：", "http://stats.example/tmpstats.gif");
                break;
            case LONGYUAN_ALT:
                pingback = Pingback.instantPingback().initUrl("http://collector.example/v5/alt/act?");
                // The copy takes the stored extras first and the request's entries on top, so
                // request values win on key clashes. The caller's map stays unchanged on this
                // path, and the hashCode entry itself is sent.
                if (extraParamsByHash != null && params != null && params.containsKey("hashCode")) {
                    HashMap<String, String> trackParams = new HashMap<>();
                    HashMap extraParams = extraParamsByHash.get(params.get("hashCode"));
                    if (extraParams != null) {
                        trackParams.putAll(extraParams);
                    }
                    trackParams.putAll(params);
                    sendInstant(pingback, trackParams);
                } else {
                    sendInstant(pingback, params);
                }
                break;
            case BABEL:
                pingback = Pingback.instantPingback().initUrl("http://collector.example/act?");
                sendInstant(pingback, params);
                break;
            case LVJING_OR_DOWNLOAD_OR_SHARE_PINGBACK_URL:
                pingback = Pingback.instantPingback().initUrl("http://collector.example/b?");
                sendInstant(pingback, params);
                break;
            case CAST:
                type = BaseUtils.toInt(params.get("t"), 0);
                adjustSourceType(type, params);
                pingback = Pingback.instantPingback()
                        .initUrl("http://collector.example/v5/mbd/sjzs");
                addParams(pingback, params);
                pingback.send();
                break;
            case PLAY_ERROR:
                pingback = Pingback.instantPingback()
                        .initUrl("http://collector.example/v5/mbd/g_play_error?");
                addParams(pingback, params);
                pingback.send();
                break;
            case PINGBACK_V1:
                sendPingbackV1(params);
                break;
            case PINGBACK_V2:
                sendPingbackV2(params);
                break;
            default:
                break;
        }
    }

    /**
     * Same preprocessing as LONGYUAN, but sent to the alt URL; an empty map sends nothing.
     */
    private void sendPingbackV1(HashMap<String, String> params) {
        if (CollectionUtils.isEmpty(params)) {
            return;
        }

        Pingback pingback = Pingback.instantPingback().initUrl("http://collector.example/v5/alt/act?");
        int type = BaseUtils.toInt(params.get("t"), 0);
        adjustSourceType(type, params);
        if (params.containsKey("force_send")) {
            String forceSend = params.get("force_send");
            if (!BaseUtils.isEmpty(forceSend) && "true".equals(forceSend)) {
                pingback.setGuaranteed(true);
            }
            params.remove("force_send");
        }

        if (params.containsKey("delay")) {
            int delay = BaseUtils.toInt(params.get("delay"), 0);
            if (delay > 0) {
                pingback.setDelayTimeSeconds(delay);
            }
            params.remove("delay");
        }

        if (params.containsKey("batch")) {
            params.remove("batch");
        }

        addParams(pingback, params);
        pingback.send();
    }

    private void sendPingbackV2(HashMap<String, String> params) {
        if (CollectionUtils.isEmpty(params)) {
            return;
        }
        // t comes from the request map and names the act pingback type; the merge below uses the
        // same extras-then-request order as LONGYUAN_ALT.
        String t = params.get("t");
        if (extraParamsByHash != null && params != null && params.containsKey("hashCode")) {
            HashMap<String, String> trackParams = new HashMap<>();
            HashMap extraParams = extraParamsByHash.get(params.get("hashCode"));
            if (extraParams != null) {
                trackParams.putAll(extraParams);
            }
            trackParams.putAll(params);
            PingbackFactory.createActPingback(t, trackParams).setAddNetSecurityParams(true).send();
        } else {
            PingbackFactory.createActPingback(t, params).setAddNetSecurityParams(true).send();
        }
    }

    /**
     * Copies every entry into the pingback; does nothing when either argument is null.
     */
    private void addParams(Pingback pingback, HashMap<String, String> params) {
        if (pingback == null) {
            return;
        }
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pingback.addParam(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Shared path for LONGYUAN_ALT, BABEL and the share type. It runs the common preprocessing,
     * fires an act pingback for ordinary events and handles upgrade markers, then sends the
     * instant pingback with the entries that remain. Example: {t=20, rseat=x} yields an act
     * pingback of type 20, then the instant pingback carrying t and rseat.
     */
    private void sendInstant(Pingback pingback, HashMap<String, String> params) {
        int type = BaseUtils.toInt(params.get("t"), 0);
        adjustSourceType(type, params);
        if (params.containsKey("force_send")) {
            String forceSend = params.get("force_send");
            if (!BaseUtils.isEmpty(forceSend) && "true".equals(forceSend)) {
                pingback.setGuaranteed(true);
            }
            params.remove("force_send");
        }
        if (params.containsKey("delay")) {
            int delay = BaseUtils.toInt(params.get("delay"), 0);
            if (delay > 0) {
                pingback.setDelayTimeSeconds(delay);
            }
            params.remove("delay");
        }
        if (params.containsKey("batch")) {
            params.remove("batch");
        }

        // Runs after adjustSourceType so the act pingback sees the remapped t. It runs before the
        // upgrade branches so it still sees the upgrade keys and stays silent for those events.
        sendSimple(params);

        // Each marker whose value is "upgrade" is removed, common parameters are added to the same
        // map, and an act pingback goes out with a fixed type: 22 for upgrade_page_show, 21 for
        // upgrade_show, 20 for upgrade_click. Markers with any other value stay and go out with
        // the instant pingback. Later branches and the final send also carry the added ce and
        // isdcdu.
        if (params.containsKey("upgrade_page_show") && "upgrade".equals(params.get("upgrade_page_show"))) {
            params.remove("upgrade_page_show");
            PingbackParams.addCommonParams(params);
            PingbackFactory.createActPingback("22", params).setAddNetSecurityParams(true).send();
        }
        if (params.containsKey("upgrade_show") && "upgrade".equals(params.get("upgrade_show"))) {
            params.remove("upgrade_show");
            PingbackParams.addCommonParams(params);
            PingbackFactory.createActPingback("21", params).setAddNetSecurityParams(true).send();
        }
        if (params.containsKey("upgrade_click") && "upgrade".equals(params.get("upgrade_click"))) {
            params.remove("upgrade_click");
            PingbackParams.addCommonParams(params);
            PingbackFactory.createActPingback("20", params).setAddNetSecurityParams(true).send();
        }

        addParams(pingback, params);
        pingback.send();
    }

    // Replaces the special types -1 and -2 with their named "t" values
    private void adjustSourceType(int type, Map<String, String> params) {
        // The map is changed in place; the act pingback and the parameter copy that follow rely on
        // seeing the replaced t.
        if (params == null) {
            return;
        }

        if (-1 == type) {
            params.remove("t");
            params.put("t", "ex_site_vv");
        } else if (-2 == type) {
            params.remove("t");
            params.put("t", "2ndscreen_050909");
        }
    }

    /**
     * Sends an ordinary act pingback typed by t. Nothing is sent when the map is empty or holds
     * any upgrade marker key, whatever its value; marker events are left to the typed sends in
     * sendInstant.
     */
    private void sendSimple(HashMap<String, String> params) {
        if (CollectionUtils.isEmpty(params)) {
            return;
        }
        if (params.containsKey("upgrade_show") || params.containsKey("upgrade_click") || params.containsKey("upgrade_page_show")) {
            return;
        }
        String t = params.get("t");
        PingbackFactory.createActPingback(t, params).setAddNetSecurityParams(true).send();
    }
}
