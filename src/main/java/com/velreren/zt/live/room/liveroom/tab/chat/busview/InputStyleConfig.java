/*
 * Strategy for theming the input bar: it styles or resets the container, styles the edit field and
 * styles the send button.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public interface InputStyleConfig {
    void applyViewStyle(View container);

    void resetViewStyle(View container);

    void applyEditStyle(EditText editText);

    void applyTextStyle(TextView textView);
}
