package org.velreren.android.pingback;

/**
 * Interface used to create instances of T
 */
public interface PingbackFactory<T extends BasePingback> {
    /**
     * Creates a pingback of type T for the given url.
     */
    T create(String url);
    void reset();
}
