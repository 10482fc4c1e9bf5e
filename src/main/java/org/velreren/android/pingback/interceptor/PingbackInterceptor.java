/*
 * Adjusts every pingback before it is sent, choosing its delay, retry, guarantee, compression and
 * method from its URL and parameters. A URL containing "/v5/mbd/act" is dropped while the local
 * disable flag is set; in every other case intercept returns true. Act and MBD act URLs share the
 * guarantee, retry and click-logging steps, then differ in delay and compression. The later
 * priority, downloader and debug merge steps run in order and can override a delay set earlier.
 * Two switches are read lazily and cached on the instance.
 */
package org.velreren.android.pingback.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.baselib.net.NetworkUtil;
import com.velreren.switcher.SwitchConfig;

import java.util.Map;

import org.velreren.android.corejar.log.CoreLog;
import org.velreren.android.corejar.statistics.CoreStatistics;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.interceptor.Interceptor;
import org.velreren.android.pingback.ui.PingbackUi;
import org.velreren.android.pingback.util.PingbackPriority;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Pingback拦截器, 处理统一逻辑
 */
public class PingbackInterceptor implements Interceptor {
    /**
     * Null until isQiyiIdOdd first runs; after that the cached answer is reused for this instance.
     */
    private Boolean qiyiIdOdd;
    /**
     * Null until isRecordAll first reads "pb_sdk_rec_all", so later changes to the switch are not
     * seen by this instance.
     */
    private Boolean recAllEnabled;

    public PingbackInterceptor() {
    }

    /**
     * Matches "3" alone or as one comma-separated item. For example, "1,3" gives true, while "13"
     * (no comma, not equal to "3") and null give false.
     */
    private static boolean containsThreeType(String bstp) {
        if ("3".equals(bstp)) {
            return true;
        }

        if (!TextUtils.isEmpty(bstp) && bstp.contains(",")) {
            String[] bstpGroup = bstp.split(",");
            for (int i = 0; i < bstpGroup.length; i++) {
                if ("3".equals(bstpGroup[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True for every pingback when the switch is "1"; otherwise true only when "t" is "20".
     */
    private boolean isRecordAll(Pingback pingback) {
        if (recAllEnabled == null) {
            recAllEnabled = "1".equals(SwitchConfig.getInstance().getValue("pb_sdk_rec_all"));
        }

        if (recAllEnabled) {
            return true;
        }

        return "20".equals(pingback.getParams().get("t"));
    }

    /**
     * The match is by substring, so "/v5/mbd/act" contains "/act" but is excluded here and counted
     * by isMbdActUrl instead, which keeps the two checks from both being true.
     */
    private static boolean isActUrl(@NonNull Pingback pingback) {
        boolean isActUrl = pingback.getUrl().contains("/act");
        if (isActUrl) {
            // 排除专为MBD设计的/v5/alt/act和/v5/mbd/act
            return !pingback.getUrl().contains("/v5/alt/act") && !pingback.getUrl().contains("/v5/mbd/act");
        }

        return false;
    }

    private static boolean isMbdActUrl(@NonNull Pingback pingback) {
        return pingback.getUrl().contains("/v5/alt/act") || pingback.getUrl().contains("/v5/mbd/act");
    }

    private static boolean isUniversalDownloaderUrl(@NonNull Pingback pingback){
        return pingback.getUrl().contains("/v5/mbd/universaldownloader");
    }

    @Override
    public boolean intercept(@NonNull Pingback pingback) {
        // Only "/v5/mbd/act" is dropped this way; "/v5/alt/act" still passes through.
        if (pingback.getUrl().contains("/v5/mbd/act") && isMbdActDisabled()) {
            return false;
        }

        boolean isMbdActUrl = isMbdActUrl(pingback);
        boolean isActUrl = isActUrl(pingback);
        if (isMbdActUrl) {
            pingback.usePostMethod();
            // 未自动添加参数时，补充iqid、biqid、net_work三个基础参数
            if (!pingback.isAddDefaultParams()) {
                pingback.addParamIfNotContains("iqid", QyContext.getIqid(PingbackContextHolder.getAppContext()))
                        .addParamIfNotContains("biqid", QyContext.getBiqid(PingbackContextHolder.getAppContext()))
                        .addParamIfNotContains("net_work", NetworkUtil.getNetworkType(PingbackContextHolder.getAppContext()));
            }
            // Set for both MBD act paths, whether or not default params were added.
            pingback.setAddNetSecurityParams(true);
        }

        if (isMbdActUrl || isActUrl) {
            Map<String, String> params = pingback.getParams();
            String bstp = params.get("bstp");

            // 保底策略：bstp包含3时保底；否则未保底且未设置重试次数时，最多重试3次
            if (containsThreeType(bstp)) {
                // bstp可能是多个type的组合，包含3即保底
                pingback.setGuaranteed(true);
            } else if (!pingback.isGuarantee() && pingback.getRetryCount() <= 0) {
                pingback.setMaxRetry(3);
            }

            // Body params and query params are logged separately, and each map whose "t" is "20"
            // records its own click event.
            logClickParams(pingback, params);
            logClickParams(pingback, pingback.getQueryParams());

            if (isActUrl) {
                // act的Pingback：bstp为空或为0时延迟10s，否则延迟2s
                if (TextUtils.isEmpty(bstp) || "0".equals(bstp)) {
                    pingback.setDelayTimeMillis(10000);
                } else {
                    pingback.setDelayTimeMillis(2000);
                }

                // act的Pingback支持压缩发送
                pingback.setSupportCompress(true);
            } else {
                // MBD埋点：bstp为空或为0且未关闭合并时，延迟10s
                if (TextUtils.isEmpty(bstp) || "0".equals(bstp)) {
                    // The stored "disable_merge_non_babel" defaults to 0, so the 10 s delay
                    // applies unless a non-zero value has been saved.
                    if (SharedPreferencesFactory.getInt(QyContext.getAppContext(), "disable_merge_non_babel", 0) == 0) {
                        pingback.setDelayTimeMillis(10000);
                    }
                }

                if (!ReduceRiskSwitches.isRiskSwitchOn(0)) {
                    // 降风险开关0未打开时，支持压缩发送
                    pingback.setSupportCompress(true);
                }
            }
        } else if (pingback.getUrl().contains("/qos") && !ReduceRiskSwitches.isRiskSwitchOn(0)) {
            // Qos URLs reach this branch only when they are neither act nor MBD act URLs, and
            // their compression also depends on risk switch 0 being off.
            pingback.setSupportCompress(true);
        }

        // Runs after the URL-specific delays, so a priority pingback that records all has its
        // delay reset to 0. For example, an act click with "t" of "20" and bstp "0" loses its 10 s
        // delay when the id is not odd and PingbackPriority marks it.
        if (!isQiyiIdOdd()) {
            if (PingbackPriority.isPriority(pingback)) {
                if (isRecordAll(pingback)) {
                    pingback.setDelayTimeMillis(0);
                }
            }
        }

        // 针对下载任务上报的pingback需要延迟合并上报和POST
        if (!pingback.isAccumulate() && isUniversalDownloaderUrl(pingback)) {
            // A downloader pingback that already has a delay keeps its method and delay; only the
            // log line runs.
            if(!pingback.isDelay()){
                pingback.usePostMethod();
                pingback.setDelayTimeSeconds(30);
            }
            CoreLog.log("PingbackManager.Interceptor", "This Pingback need DELAY and MERGE.");
        }
        // This is the last step, so in debug builds the merge settings override any delay chosen
        // above.
        if (CoreLog.isDebug()) {
            applyMergeSwitch(pingback, isActUrl || isMbdActUrl);
        }
        return true;
    }

    /**
     * An empty id counts as not odd; otherwise the answer is true only for ids ending in 3, 5, 7
     * or 9, and it is cached.
     */
    private boolean isQiyiIdOdd() {
        if (qiyiIdOdd == null) {
            String qyId = QyContext.getQiyiId(QyContext.getAppContext());
            if (!TextUtils.isEmpty(qyId)) {
                qiyiIdOdd = (qyId.endsWith("9") || qyId.endsWith("3") || qyId.endsWith("5") || qyId.endsWith("7"));
            } else {
                qiyiIdOdd = false;
            }
        }
        return qiyiIdOdd;
    }

    private void logClickParams(Pingback pingback, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        // A "t" of "20" marks a click. The event label joins rpage, block and rseat with "|", so a
        // missing key appears as "null", e.g. "home|null|s1".
        if ("20".equals(params.get("t"))) {
            CoreStatistics.onEvent("PINGBACK", "CLICK", params.get("rpage") + "|" + params.get("block") + "|" + params.get("rseat"));
            PingbackUi.log(pingback, params, true);
        } else {
            PingbackUi.log(pingback, params, false);
        }
    }

    /**
     * Act pingbacks are merged only when "pingback_merge_act" is saved as true; other pingbacks
     * are merged unless "pingback_merge_other" is saved as false. Pingbacks that are not merged
     * lose batching and get zero delay.
     */
    private void applyMergeSwitch(@NonNull Pingback pingback, boolean isActUrl) {
        // 只在debug模式下有效
        if (!CoreLog.isDebug()) {
            return;
        }
        // 是否对act合并
        if (isActUrl) {
            if (!SharedPreferencesFactory.getBoolean(PingbackContextHolder.getAppContext(), "pingback_merge_act", false)) {
                pingback.disableBatch();
                pingback.setDelayTimeMillis(0);
            }
            return;
        }
        // 是否对Non-act合并
        if (!SharedPreferencesFactory.getBoolean(PingbackContextHolder.getAppContext(), "pingback_merge_other", true)) {
            pingback.disableBatch();
            pingback.setDelayTimeMillis(0);
        }
    }

    /**
     * The value defaults to 1, so MBD act pingbacks are dropped until a different value is stored.
     */
    private static boolean isMbdActDisabled() {
        return SharedPreferencesFactory.getInt(PingbackContextHolder.getAppContext(), "disable_mbd_act", 1) == 1;
    }
}
