package org.velreren.net.sendpolicy;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.velreren.net.dispatch.RetryPolicyManager;

/**
 * Base Impl of {@link SendPolicy}, override following method to make sending policy workable.
 */
public abstract class BaseSendPolicy implements SendPolicy, Comparable<BaseSendPolicy>  {

    private FailRateTracker tracker;

    private int retryCount = 0;

    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;

    /**
     * The timeout growth between two continuous timeout.
     * timeout[i+1] = timeout[i] + (timeout[i] * timeoutGrowth).
     * Note the value is inited in constructor and read only.
     */
    private float timeoutGrowth;


    public BaseSendPolicy(RetryPolicyManager policyManager, int attempts) {
        this.connectTimeout = policyManager.getConnectTimeout();
        this.readTimeout = policyManager.getReadTimeout();
        this.writeTimeout = policyManager.getWriteTimeout();
        this.timeoutGrowth = policyManager.getBackoffMultiplier();
        this.retryCount = policyManager.getBizTime();
        this.tracker = SendPolicyRegistry.getInstance().getStats(getClass());
        growTimeouts(attempts);
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isFirstAttempt() {
        return retryCount == 0;
    }


    public boolean hasDefaultTimeouts() {
        return (RetryPolicyManager.defaultConnectTimeout > 0 ? getConnectTimeout() == RetryPolicyManager.defaultConnectTimeout
                : getConnectTimeout() == 10 * 1000) &&
                (RetryPolicyManager.defaultReadTimeout > 0 ? getReadTimeout() == RetryPolicyManager.defaultReadTimeout
                        : getReadTimeout() == 10 * 1000) &&
                (RetryPolicyManager.defaultWriteTimeout > 0 ? getWriteTimeout() == RetryPolicyManager.defaultWriteTimeout
                        : getWriteTimeout() == 10 * 1000);
    }

    public void growTimeouts(int retries) {
        for (int i = 1; i < retries + 1; i++) {
            connectTimeout += connectTimeout * timeoutGrowth;
            readTimeout += readTimeout * timeoutGrowth;
            writeTimeout += writeTimeout * timeoutGrowth;
        }
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void applyTimeouts(OkHttpClient.Builder builder) {
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Compare priority of this SendPolicy with the other one, the less priority, the more advantageous.
     *
     * @param other the other one
     * @return 0 means the two have the same priority.
     * Less than 0 or more than 0 means high priority or low priority.
     */
    @Override
    public int compareTo(BaseSendPolicy other) {
        return tracker.compareTo(other.tracker);
    }
}
