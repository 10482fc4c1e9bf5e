/*
 * Receives either the fetched response text or the error that prevented it.
 */
package org.velreren.android.network.share.ipv6.core;

public interface IPv6FetchCallback {
    void onSuccess(String data);

    void onError(Exception e);
}
