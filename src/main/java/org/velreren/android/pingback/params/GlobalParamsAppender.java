/*
 * Fills each pingback with the shared identity, device, version and network parameters. These come
 * mostly from the GlobalParams delegate and the app context. Every key goes through
 * addParamIfNotContains, and append always returns true.
 */
package org.velreren.android.pingback.params;

import androidx.annotation.NonNull;

import com.velreren.baselib.net.NetworkUtil;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackSdk;
import org.velreren.android.pingback.context.GlobalParams;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.android.pingback.parameters.ParameterAppender;
import org.velreren.android.pingback.util.SidEncoder;
import org.velreren.context.QyContext;

/**
 * 实现自动参数添加，默认参数由{@link PingbackSdk}提供的{@link GlobalParams}获取
 */
public class GlobalParamsAppender extends ParameterAppender {
    @Override
    public boolean append(@NonNull Pingback pingback) {
        GlobalParams globalParams = PingbackSdk.getDelegate();
        // The raw sid is sent as "de" and its SidEncoder form as "sid", so both values come from
        // one read.
        String de = globalParams.getSid();
        // "rn" is the time of appending, while "stime" below is the pingback's creation time, so
        // the two can differ when appending happens later.
        String rn = String.valueOf(System.currentTimeMillis());
        // "u" and "qyidv2" both carry the same getQiyiId value.
        pingback.addParamIfNotContains("p1", globalParams.getPlatformId())
                .addParamIfNotContains("u", globalParams.getQiyiId())
                .addParamIfNotContains("pu", globalParams.getUid())
                .addParamIfNotContains("v", globalParams.getClientVersion())
                .addParamIfNotContains("rn", rn)
                .addParamIfNotContains("de", de)
                .addParamIfNotContains("sid", SidEncoder.encode(de))
                .addParamIfNotContains("hu", globalParams.getVipType())
                .addParamIfNotContains("mkey", globalParams.getQyAppId())
                .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()))
                .addParamIfNotContains("mod", globalParams.getMode())
                .addParamIfNotContains("ua_model", PingbackParameters.getEncodedDeviceInfo())
                .addParamIfNotContains("net_work", NetworkUtil.getNetworkType(globalParams.getContext()))
                .addParamIfNotContains("qyidv2", globalParams.getQiyiId())
                .addParamIfNotContains("dfp", globalParams.getDfp())
                .addParamIfNotContains("iqid", QyContext.getIqid(PingbackContextHolder.getAppContext()))
                .addParamIfNotContains("biqid", QyContext.getBiqid(PingbackContextHolder.getAppContext()))
                .addParamIfNotContains("oaid", QyContext.getOaid(PingbackContextHolder.getAppContext()));
        return true;
    }
}
