/*
 * Hands out user-change subscriptions through a process-wide singleton. A SubscriptionProvider
 * must be installed with setProvider before subscribe can return anything, and until then
 * subscribe returns null. Each new subscription is given its listener through replaceListener
 * right after the provider creates it.
 */
package org.velreren.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

public class PassportEventManager
{
    private static class SingletonHolder
    {
        /**
         * The holder class defers construction until getInstance first runs, and JVM class
         * initialization ensures the instance is created only once.
         */
        private static PassportEventManager instance = new PassportEventManager();
    }

    public static PassportEventManager getInstance()
    {
        return SingletonHolder.instance;
    }

    private PassportEventManager()
    {

    }

    public interface SubscriptionProvider
    {
        Subscription createSubscription();
    }

    public interface Subscription
    {
        void unsubscribe();
        void replaceListener(UserChangeListener listener);
    }

    private SubscriptionProvider provider;
    public void setProvider(SubscriptionProvider provider)
    {
        this.provider = provider;
    }

    public Subscription subscribe(UserChangeListener listener)
    {
        // The provider is read at each call, so replacing it affects only later subscriptions, and
        // a provider that returns null also yields null here.
        Subscription subscription = provider != null? provider.createSubscription(): null;
        if (subscription != null) {
            subscription.replaceListener(listener);
        }
        return subscription;
    }

    public interface UserChangeListener
    {
        void onCurrentUserChanged_public(UserInfo oldOne, UserInfo newOne);
    }
}
