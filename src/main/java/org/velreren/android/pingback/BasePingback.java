/*
 * Holds a pingback's URL and parameters; the LinkedHashMap keeps parameters in the order they were
 * first added.
 */
package org.velreren.android.pingback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A pingback's target URL and parameters.
 */
public abstract class BasePingback {
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public String getUrl() {
        return url;
    }

    /**
     * The live map is returned, not a copy.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
