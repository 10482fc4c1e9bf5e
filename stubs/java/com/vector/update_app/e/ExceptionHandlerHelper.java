/* Stand-in for the update-app library (com.vector.update_app): holder of the app's exception
 * handler; the app installs none, so there is none. */
package com.vector.update_app.e;

public class ExceptionHandlerHelper {
    private static ExceptionHandler sHandler;

    public static ExceptionHandler getInstance() {
        return sHandler;
    }
}
