package org.velreren.android.pingback.interceptor;

import org.velreren.android.pingback.Pingback;

/**
 * Looks at (and may change) a pingback before it is sent; false drops it.
 */
public interface Interceptor {
    boolean intercept(Pingback pingback);
}
