/*
 * Base task for analytics calls: each instance gets a random UUID as its identifier and obtains
 * its API from FFBabelApiManager's singleton.
 */
package com.iqiyi.mall.rainbow.net.babel;

import com.iqiyi.mall.net.IApiTask;

import java.util.UUID;

public abstract class BabelAnalyticsApiTask extends IApiTask<BabelAnalyticsApi> {
    public BabelAnalyticsApiTask() {
        super(UUID.randomUUID().toString());
    }

    @Override
    protected BabelAnalyticsApi createApiInstance() {
        return FFBabelApiManager.getInstance().getApi(BabelAnalyticsApi.class);
    }
}
