/*
 * Declares registering, unregistering and notifying observers with one int value.
 */
package com.iqiyi.video.qyplayersdk.cupid.observer;

public interface VRObservable {

    void registerVRObserver();

    void unregisterVRObserver();

    void notifyObservers(int dp1);
}
