package org.velreren.net.stats;

import okhttp3.Call;

/**
 * A call being measured and the entity its timings go to.
 */
public class StatisticsCall {
    private final Call call;
    private final StatisticsEntity entity;

    public StatisticsCall(Call call, StatisticsEntity entity) {
        this.call = call;
        this.entity = entity;
    }

    public StatisticsEntity getEntity() {
        return entity;
    }
}
