package com.velreren.zt.live.player.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of the live player's progress controls, inflated from their layouts.
 */
public class QYVideoViewSeekBar extends SeekBar {

    public QYVideoViewSeekBar(Context context) {
        super(context);
    }

    public QYVideoViewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
