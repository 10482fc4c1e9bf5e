/*
 * Acts as the callback that JsBridge.invoke reports to through onSuccess or onFailure, and is also
 * a view click listener.
 */
package org.velreren.basecore.widget.commonwebview;

import android.view.View;

/**
 * javascript回调类
 */
@Deprecated
public class BridgeCallback implements View.OnClickListener {
    public boolean onSuccess() {
        throw null;
    }

    public boolean onFailure() {
        throw null;
    }

    @Override
    public void onClick(View v) {
        throw null;
    }
}
