/*
 * Creates preconfigured pingbacks for the act, evt, player and qos endpoints, plus a raw one. Each
 * typed creator goes through buildPingback, which prefixes relative paths with the SDK version and
 * applies POST, the caller's params, the "t" value, the default appender, a name and that kind's
 * signature keys from SignatureKeys. Each creator then adds its own settings, such as retry, "ct",
 * priority, guarantee or delay.
 */
package org.velreren.android.pingback.cloud;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackSdk;
import org.velreren.android.pingback.parameters.ParameterAppenders;

/**
 * Pingback构造工厂，统一设置参数添加器和签名字段
 */
public final class PingbackFactory {

    @NonNull
    public static Pingback createActPingback(String t, @Nullable Map<String, String> params) {
        // Act pingbacks keep schema support on and also turn on retry.
        Pingback pingback = buildPingback(t, "/act", params, true, SignatureKeys.actSignKeys, "act_pbcldctr");
        return pingback.enableRetry();
    }

    @NonNull
    public static Pingback createEvtPingback(String ct, @Nullable Map<String, String> params) {
        // Evt pingbacks pass an empty "t" and carry their type in "ct" instead, which is also
        // their only signature key.
        return buildPingback("", "/evt", params, false, SignatureKeys.evtSignKeys, "evt_pbcldctr")
                .addParam("ct", ct);
    }

    @NonNull
    public static Pingback createPlayerPingback(String t, @Nullable Map<String, String> params) {
        // Player pingbacks are marked both high priority and guaranteed.
        return buildPingback(t, "/b", params, true, SignatureKeys.playerSignKeys, "player_pbcldctr")
                .setHighPriority(true)
                .setGuaranteed(true);
    }

    @NonNull
    public static Pingback createActPingbackWithPosition(String t, String rpage, String block, String rseat, @Nullable Map<String, String> params) {
        final Pingback pingback = createActPingback(t, params);
        // A null position argument adds nothing, so any value for that key already in params is
        // left as given.
        if (rpage != null) {
            pingback.addParam("rpage", rpage);
        }
        if (block != null) {
            pingback.addParam("block", block);
        }
        if (rseat != null) {
            pingback.addParam("rseat", rseat);
        }
        return pingback;
    }

    @NonNull
    public static Pingback createQosPingback(String ct, @Nullable Map<String, String> params, long delayTimeMillis) {
        // Qos pingbacks always send "t" as "11", and a delay of zero or less sets no delay here.
        Pingback pingback = buildPingback("11", "/qos", params, false, SignatureKeys.qosSignKeys, "qos_pbcldctr")
                .addParam("ct", ct);
        if (delayTimeMillis > 0) {
            pingback.setDelayTimeMillis(delayTimeMillis);
        }
        return pingback;
    }

    @NonNull
    private static Pingback buildPingback(String t, String url, @Nullable Map<String, String> params, boolean supportSchema,
                                          String[] signKeys, String name) {
        // A URL starting with "http", which includes "https", is used as given; a path such as
        // "/act" becomes the SDK version string followed by "/act".
        if (!url.startsWith("http")) {
            url = PingbackSdk.getSdkVersion() + url;
        }
        return Pingback.instantPingback()
                .initUrl(url)
                .usePostMethod()
                .addParams(params)
                .addParam("t", t)
                .setParameterAppender(ParameterAppenders.getDefault())
                .setName(name)
                .setSignatureKeys(signKeys)
                .setEnableSchema(supportSchema);
    }

    @NonNull
    public static Pingback createRawPingback(@Nullable String url, @Nullable Map<String, String> params, boolean supportSchema) {
        // Raw pingbacks skip the shared setup: params go through initParameters, the appender is
        // cleared, and no method, name or signature keys are set here.
        return Pingback.instantPingback()
                .initUrl(url)
                .initParameters(params)
                .setParameterAppender(null)
                .setEnableSchema(supportSchema);
    }
}
