/*
 * Takes a URL string and returns another URL string.
 */
package org.velreren.net.callback;

public interface UrlSigner {
    String sign(String url);
}
