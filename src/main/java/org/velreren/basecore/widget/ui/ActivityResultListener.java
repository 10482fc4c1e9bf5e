package org.velreren.basecore.widget.ui;

import android.content.Intent;

/**
 * ClassName : ActivityResultListener
 * Description : To process onActivityResult() callback.
 */
public interface ActivityResultListener {

    /**
     * The arguments are those of Activity.onActivityResult, and data may be null.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
