/* Stand-in for the update-app library (com.vector.update_app): holder of the app's exception
 * handler; the app installs none, so there is none. */
package com.vector.update_app.e;

public class b_2 {
    private static a sHandler;

    public static a a() {
        return sHandler;
    }
}
