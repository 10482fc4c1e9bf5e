/* Stand-in for the update-app library (com.vector.update_app): the check's callback
 * (hasNewApp: a new version; parseJson: parse the notice; noNewApp: none or failed;
 * onBefore/onAfter: before and after the request). */
package com.vector.update_app;

public abstract class UpdateCallback {
    public abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    protected abstract UpdateAppBean parseJson(String json);

    public abstract void noNewApp(String error);

    public abstract void onBefore();

    public abstract void onAfter();
}
