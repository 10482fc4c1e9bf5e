package org.velreren.android.pingback;

import android.text.TextUtils;

import java.util.Map;

import org.velreren.android.pingback.internal.log.PingbackLog;
import org.velreren.android.pingback.parameters.ParameterAppender;

/**
 * One statistics event: a URL and parameters, sent (now or after a delay) by the pingback manager
 * of the default biz key.
 */
public class Pingback extends BasePingback {
    private boolean post;
    private ParameterAppender appender;
    private boolean appenderSet;
    private String name;
    private String[] signatureKeys;
    private boolean enableSchema;
    private boolean retry;
    private boolean highPriority;
    private boolean guaranteed;
    private boolean addNetSecurityParams;
    private long delayTimeMillis;
    private int maxRetry;
    private boolean supportCompress;
    private boolean batch = true;
    private final long createAt = System.currentTimeMillis();

    public static Pingback instantPingback() {
        return new Pingback();
    }

    /** A pingback sent after the given delay (merged with the others then waiting). */
    public static Pingback delayPingback(long delayMillis) {
        return new Pingback().setDelayTimeMillis(delayMillis);
    }

    public Pingback initUrl(String url) {
        this.url = url;
        return this;
    }

    public Pingback usePostMethod() {
        post = true;
        return this;
    }

    public boolean isPost() {
        return post;
    }

    public Pingback addParam(String key, String value) {
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
        return this;
    }

    public Pingback addParamIfNotContains(String key, String value) {
        if (key != null && !params.containsKey(key)) {
            addParam(key, value);
        }
        return this;
    }

    public Pingback addParams(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public Pingback initParameters(Map<String, String> map) {
        params.clear();
        return addParams(map);
    }

    /** The appender that adds the common parameters; null: none (a raw pingback). */
    public Pingback setParameterAppender(ParameterAppender appender) {
        this.appender = appender;
        this.appenderSet = true;
        return this;
    }

    public ParameterAppender getParameterAppender() {
        return appender;
    }

    /** Sends this pingback without the common parameters. */
    public Pingback disableDefaultParams() {
        return setParameterAppender(null);
    }

    public boolean isAddDefaultParams() {
        return !appenderSet || appender != null;
    }

    public Pingback setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public Pingback setSignatureKeys(String[] keys) {
        this.signatureKeys = keys;
        return this;
    }

    public String[] getSignatureKeys() {
        return signatureKeys;
    }

    public Pingback setEnableSchema(boolean enable) {
        this.enableSchema = enable;
        return this;
    }

    public Pingback enableRetry() {
        this.retry = true;
        return this;
    }

    public boolean isRetry() {
        return retry || guaranteed || maxRetry > 0;
    }

    public boolean isGuarantee() {
        return guaranteed;
    }

    public int getRetryCount() {
        return maxRetry;
    }

    public Pingback setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    public Map<String, String> getQueryParams() {
        return params;
    }

    /** Whether the body may be sent gzipped. */
    public Pingback setSupportCompress(boolean supportCompress) {
        this.supportCompress = supportCompress;
        return this;
    }

    /** Sends this pingback on its own, not merged with others. */
    public Pingback disableBatch() {
        this.batch = false;
        return this;
    }

    /** Runs the parameter appender now (it otherwise runs when the pingback is sent). */
    public Pingback addAutoParameters() {
        if (appender != null) {
            appender.append(this);
        }
        return this;
    }

    public Pingback setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
        return this;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    public Pingback setGuaranteed(boolean guaranteed) {
        this.guaranteed = guaranteed;
        return this;
    }

    public Pingback setAddNetSecurityParams(boolean add) {
        this.addNetSecurityParams = add;
        return this;
    }

    public Pingback setDelayTimeMillis(long millis) {
        this.delayTimeMillis = millis;
        return this;
    }

    public Pingback setDelayTimeSeconds(long seconds) {
        return setDelayTimeMillis(seconds * 1000);
    }

    /** Whether this pingback is merged with others of its kind (none are here). */
    public boolean isAccumulate() {
        return false;
    }

    public boolean isDelay() {
        return delayTimeMillis > 0;
    }

    public long getSendTargetTimeMillis() {
        return createAt + delayTimeMillis;
    }

    public long getCreateAt() {
        return createAt;
    }

    /** Hands the pingback to the manager of the default biz key; dropped (and logged) before init. */
    public void send() {
        PingbackManager manager = PingbackManagerRegistry.find(DefaultPingback.getDefaultBizKey());
        if (manager == null) {
            PingbackLog.warn("Pingback", "PingbackManager not initialized, drop " + (TextUtils.isEmpty(name) ? url : name));
            return;
        }
        manager.send(this);
    }
}
