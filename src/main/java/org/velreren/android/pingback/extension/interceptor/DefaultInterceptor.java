package org.velreren.android.pingback.extension.interceptor;

import org.velreren.android.pingback.interceptor.PingbackInterceptor;

/**
 * The interceptor the SDK's bootstrap installs: the standard delay, merge and POST rules.
 */
public class DefaultInterceptor extends PingbackInterceptor {
}
