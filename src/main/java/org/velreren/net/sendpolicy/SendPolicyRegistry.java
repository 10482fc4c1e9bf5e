/*
 * Process-wide singleton mapping each send policy class to its FailRateTracker; BaseSendPolicy
 * fetches its tracker here in its constructor and compares policies through it. The private
 * constructor creates every tracker once with fixed priorities 0 to 8, and addSample routes a
 * status byte to the tracker for a class.
 */
package org.velreren.net.sendpolicy;

import java.util.HashMap;

/**
 * A registry to save {@link FailRateTracker} of each {@link BaseSendPolicy}.
 */
public class SendPolicyRegistry {

    /**
     * Double-checked locking: the volatile write publishes the instance only after its constructor
     * has filled the map.
     */
    private static volatile SendPolicyRegistry instance = null;
    /**
     * Filled only in the constructor and afterwards only read, so every lookup for a class returns
     * the same tracker object.
     */
    private HashMap<Class, FailRateTracker> policies = new HashMap<>();

    private SendPolicyRegistry() {
        policies.put(DefaultSendPolicy.class, new FailRateTracker(0, "DefaultSendPolicy"));

        // The gateway gets the threshold tracker, which starts at 0 rather than 1.0 and reads 0
        // until its rate reaches 0.3.
        policies.put(GatewaySendPolicy.class, new ThresholdFailRateTracker(1, "GatewaySendPolicy"));

        policies.put(MultiLinkTurboSendPolicy.class, new FailRateTracker(2, "MultiLinkTurboSendPolicy"));
        policies.put(GatewayFallbackSendPolicy.class, new FailRateTracker(3, "GatewayFallbackSendPolicy"));
        policies.put(LocalCertificateSendPolicy.class, new FailRateTracker(4, "LocalCertificateSendPolicy"));
        policies.put(FallbackToHttpSendPolicy.class, new FailRateTracker(5, "FallbackToHttpSendPolicy"));
        policies.put(Http11SendPolicy.class, new FailRateTracker(6, "Http11SendPolicy"));
        policies.put(ChangeTimeoutSendPolicy.class, new FailRateTracker(7, "ChangeTimeoutSendPolicy"));

        policies.put(SuperPipeSendPolicy.class, new FailRateTracker(8, "SuperPipeSendPolicy"));
    }

    public static SendPolicyRegistry getInstance() {
        if (instance == null) {
            synchronized (SendPolicyRegistry.class) {
                if (instance == null) {
                    instance = new SendPolicyRegistry();
                }
            }
        }
        return instance;
    }

    public FailRateTracker getStats(Class clazz) {
        // Lookup is by exact Class, so an unregistered class, including a subclass of a registered
        // policy, gets null.
        return policies.get(clazz);
    }

    public void addSample(Class clazz, byte status) {
        FailRateTracker tracker = policies.get(clazz);
        // Samples for unregistered classes are dropped without error.
        if (tracker != null) {
            tracker.addSample(status);
        }
    }
}
