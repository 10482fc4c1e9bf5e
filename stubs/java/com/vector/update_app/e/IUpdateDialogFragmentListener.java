/* Stand-in for the update-app library (com.vector.update_app): told when the update dialog is cancelled. */
package com.vector.update_app.e;

import com.vector.update_app.UpdateAppBean;

public interface IUpdateDialogFragmentListener {
    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
