/*
 * Maps each DanmakuConfig value onto a 0–100 slider and back again. The constructor turns the
 * current config into starting positions. A change made by the user writes the new config value
 * and then dispatches NID_DANMAKU_SETTING with the setting type, so listeners know which value
 * changed.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.danmaku.DanmakuConfig;
import com.velreren.zt.live.room.notification.NotificationCenter;

/**
 * The danmaku settings sheet: opacity, text size, speed and area, each a slider. A change is
 * stored in DanmakuConfig and told to the danmaku layer (NID_DANMAKU_SETTING).
 */
public class DanmakuSettingView extends LinearLayout {

    public DanmakuSettingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#E6000000"));
        int padding = DensityUtils.dp2px(20f);
        setPadding(padding, padding, padding, padding);
        // Alpha runs from 0.2 to 1.0. An alpha of 0.6 gives (0.4 / 0.8) × 100 = 50.
        addSetting(R.string.zt_danmaku_setting_alpha, DanmakuConfig.TYPE_SETTING.TRANSPARENCY,
                Math.round((DanmakuConfig.alpha - 0.2f) / 0.8f * 100));
        // Each font size step is 10 units. Size 12 gives 0 and size 17 gives 50, and back again
        // value 57 gives 12 + 5 = 17 through integer division.
        addSetting(R.string.zt_danmaku_setting_font, DanmakuConfig.TYPE_SETTING.FONT_SIZE,
                (DanmakuConfig.fontSize - 12) * 10);
        // Speed is inverted against duration. Duration 12 gives 0 and duration 7 gives 50.
        addSetting(R.string.zt_danmaku_setting_speed, DanmakuConfig.TYPE_SETTING.SPEED,
                (12 - DanmakuConfig.duration) * 10);
        // Area runs from 0.25 to 1.0. An area of 0.625 gives 50.
        addSetting(R.string.zt_danmaku_setting_area, DanmakuConfig.TYPE_SETTING.AREA,
                Math.round((DanmakuConfig.area - 0.25f) / 0.75f * 100));
    }

    private void addSetting(int title, final DanmakuConfig.TYPE_SETTING type, int progress) {
        TextView label = new TextView(getContext());
        label.setText(title);
        label.setTextColor(Color.WHITE);
        addView(label);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(100);
        // Config values outside the slider's range are clamped. A font size of 25 gives 130, which
        // becomes 100.
        bar.setProgress(Math.max(0, Math.min(100, progress)));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Setting the progress in code, as addSetting does, neither writes config nor
                // notifies.
                if (!fromUser) {
                    return;
                }
                switch (type) {
                    case TRANSPARENCY:
                        DanmakuConfig.alpha = 0.2f + 0.8f * value / 100f;
                        break;
                    case FONT_SIZE:
                        DanmakuConfig.fontSize = 12 + value / 10;
                        break;
                    case SPEED:
                        // Value 0 gives a duration of 12 and value 100 gives 12 − 10 = 2, so
                        // duration stays between 2 and 12.
                        DanmakuConfig.duration = Math.max(2, 12 - value / 10);
                        break;
                    case AREA:
                        DanmakuConfig.area = 0.25f + 0.75f * value / 100f;
                        break;
                }
                NotificationCenter.getInstance().dispatchNotification(R.id.NID_DANMAKU_SETTING,
                        NotificationCenter.buildArgs("notification_center_args_key_danmaku_setting", type));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(bar);
    }
}
