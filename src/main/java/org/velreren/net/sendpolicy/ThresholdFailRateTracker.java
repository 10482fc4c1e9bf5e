package org.velreren.net.sendpolicy;

/**
 * {@link ThresholdFailRateTracker} reports no fail rate while the fail rate is lower than 0.3.
 */
public class ThresholdFailRateTracker extends FailRateTracker {
    public ThresholdFailRateTracker(int priority, String name) {
        super(priority, name);
        failRate = 0;
    }

    /**
     * {@inheritDoc}
     * If failRate is lower than 0.3, return 0, otherwise return failRate.
     * @return 0 if failRate in normal and failRate otherwise.
     */
    @Override
    public float getFailRate() {
        return failRate < 0.3F ? 0 : failRate;
    }
}
