/* Stand-in for the update-app library (com.vector.update_app): the check's callback
 * (a(bean, manager): a new version; b(json): parse the notice; a(msg): none or failed;
 * a()/b(): before and after the request). */
package com.vector.update_app;

public abstract class c_2 {
    public abstract void a(UpdateAppBean updateApp, b_2 updateAppManager);

    protected abstract UpdateAppBean b(String json);

    public abstract void a(String error);

    public abstract void a();

    public abstract void b();
}
