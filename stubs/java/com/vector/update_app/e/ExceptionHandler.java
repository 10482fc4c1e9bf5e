/* Stand-in for the update-app library (com.vector.update_app): handler of exceptions the library catches. */
package com.vector.update_app.e;

public interface ExceptionHandler {
    void onException(Exception e);
}
