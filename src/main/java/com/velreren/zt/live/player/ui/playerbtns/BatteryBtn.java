/*
 * Shows battery level, charging state and the clock, driven by a broadcast receiver. setupView
 * inflates the layout, reads the current sticky battery status, sets the clock, and then registers
 * for power connect and disconnect, battery changes and minute ticks. release unregisters the
 * receiver before the base class drops the context. The charging flag links the receiver and
 * setCurrentBatteryStatus: while it is true the progress bar is GONE and level updates are
 * skipped.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.TimeFormatUtils;
import com.velreren.zt.live.player.R;

public class BatteryBtn extends AbsPlayerRelativeLayout {
    private ProgressBar batteryBar = null;

    private ImageView batteryIcon = null;
    private TextView timeText = null;
    private boolean charging = false;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            if (c == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            String action = intent.getAction();
            // Actions are first mapped to a small code; anything unrecognised stays at -1 and
            // falls through both switches.
            int which = -1;
            switch (action) {
                case Intent.ACTION_POWER_CONNECTED:
                    which = 0;
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    which = 1;
                    break;
                case Intent.ACTION_BATTERY_CHANGED:
                    which = 2;
                    break;
                case Intent.ACTION_TIME_TICK:
                    which = 3;
                    break;
                default:
                    break;
            }
            switch (which) {
                case 0:
                    setCurrentBatteryStatus(true);
                    break;
                case 1:
                    setCurrentBatteryStatus(false);
                    break;
                case 2:
                    // While charging, the bar is hidden and the level is not updated. After
                    // unplugging, the bar shows the last level it had until the next battery
                    // change broadcast.
                    if (charging) {
                        return;
                    }
                    // The raw EXTRA_LEVEL value goes straight to the bar; a missing extra shows 0.
                    int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    batteryBar.setProgress(current);
                    break;
                case 3:
                    updateTime();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * createLayoutInfo already fixes the mode at 2, so only the order is set here.
     */
    public BatteryBtn(Context context, int order) {
        this(context);
        getLayoutInfo().setOrder(order);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // Uses the context stored by attach, so this must run after attach. Because the battery
        // change broadcast is sticky, registering for it delivers the current state straight away.
        context.registerReceiver(batteryReceiver, intentFilter);
    }

    private void updateTime() {
        if (timeText != null) {
            // Time ticks arrive once a minute, so the clock changes on whole minutes; HH:mm gives
            // 24-hour text such as 09:05.
            timeText.setText(TimeFormatUtils.format(System.currentTimeMillis(), "HH:mm"));
        }

    }

    private void setCurrentBatteryStatus(boolean isCharging) {
        charging = isCharging;
        // Before setupView finds the views, only the flag is stored.
        if (batteryIcon != null) {
            batteryIcon.setImageLevel(isCharging ? 1 : 0);
            batteryBar.setVisibility(isCharging ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void release() {
        try {
            // Unregistering a receiver that was never registered throws, for example when release
            // runs without a prior attach. Ignoring the exception lets super.release still clear
            // the references.
            context.unregisterReceiver(batteryReceiver);
        } catch (Exception ignore) {
        }
        super.release();
    }

    public BatteryBtn(@NonNull Context context) {
        super(context);
    }

    /**
     * Separate from the base class's private initContext and called from setupView once the views
     * exist. Registering a null receiver only returns the sticky battery intent and subscribes
     * nothing.
     */
    private void initContext(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Both charging and full count as charging, so a full battery shows the charging icon and
        // hides the bar.
        if (intent != null && (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING || intent
                .getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_FULL)) {
            setCurrentBatteryStatus(true);
        } else {
            setCurrentBatteryStatus(false);
        }
        updateTime();
    }

    public BatteryBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BatteryBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void setupView(Context context) {
        inflate(context, R.layout.layout_btn_battery_time, this);
        batteryBar = findViewById(R.id.pb_battery);
        batteryIcon = findViewById(R.id.img_battery);
        timeText = findViewById(R.id.tv_time);
        // Order matters: views must be found before initContext updates them, and registration
        // comes last, so broadcasts find the views in place.
        initContext(context);
        registerReceiver();
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px( 39.0F), DensityUtils.dp2px( 39.0F));
        params.leftMargin = DensityUtils.dp2px( 10.0F);
        // Mode 2 means isSupported checks the landscape mask; the button is 39dp square with a
        // 10dp left margin at the top.
        return new LayoutInfo(2, IPlayerBtn.Gravity.TOP, params);
    }


    @Override
    public long getBtnId() {
        // Bit 9 of the config button masks.
        return 512L;
    }

}
