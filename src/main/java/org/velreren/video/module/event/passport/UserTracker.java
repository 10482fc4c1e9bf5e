/*
 * Subscribes each instance to user changes while it is being constructed and forwards each change
 * to onCurrentUserChanged.
 */
package org.velreren.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * 跟踪当前用户的变化，使用完毕后需调用stopTracking停止跟踪
 */
public abstract class UserTracker implements PassportEventManager.UserChangeListener
{

    private PassportEventManager.Subscription subscription = PassportEventManager.getInstance()
            .subscribe(this);

    @Override
    public void onCurrentUserChanged_public(UserInfo oldOne, UserInfo newOne)
    {
        onCurrentUserChanged(oldOne, newOne);
    }

    /**
     * Does nothing when subscribe returned null; the field is not cleared, so each repeated call
     * invokes unsubscribe again.
     */
    public void stopTracking()
    {
        if (subscription != null)
        {
            subscription.unsubscribe();
        }
    }

    protected abstract void onCurrentUserChanged(UserInfo oldOne, UserInfo newOne);

}
