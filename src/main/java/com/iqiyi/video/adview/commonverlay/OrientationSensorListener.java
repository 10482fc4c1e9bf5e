/*
 * Throttles sensor events to one per 100 ms, turns each one's x/y components into a screen angle,
 * passes the reading to the ShakeArrowController, and stores readings that changed by at least 4
 * degrees in a short history. After each stored reading, checkRotationQueue fires the
 * RotationTriggerListener when enough recent readings exist and the controller's remaining
 * distance lies above rangeThreshold and below 75. It then re-anchors the controller and clears
 * the history. setOrientationMode resets the threshold, the sample count, the history and the
 * controller's progress.
 */
package com.iqiyi.video.adview.commonverlay;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.util.EmptyUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OrientationSensorListener implements SensorEventListener {

    public interface RotationTriggerListener {
        void onRotationTriggered();
    }

    private RotationTriggerListener triggerListener;
    private ShakeArrowController sensorCallback;
    private int rangeThreshold;
    /**
     * Only readings newer than now minus 1200 ms count toward minSampleCount.
     */
    private int historyWindowMs = 1200;
    /**
     * Cleared when it reaches 15 entries, after each trigger, and on each orientation change.
     */
    private LinkedList<OrientationSample> eventHistory = new LinkedList<>();
    private List<Float> degreeValues = new ArrayList<>();
    private List<Float> secondaryValues = new ArrayList<>();
    /**
     * Minimum number of readings inside the window before a trigger is considered;
     * updateSampleCount sets it from the per-orientation counts.
     */
    private int minSampleCount = 5;
    private int landscapeSampleCount = 5;
    private int portraitSampleCount = 5;

    private long lastSampleTime = 0;
    /**
     * Starts at 0, and accepted degrees are at least 181 after remapping, so the first valid
     * reading always passes the 4-degree check.
     */
    private float lastDegree = 0;

    private long lastTriggerTime = 0;
    private boolean isPortrait;

    /**
     * rangeValue is normalised at once. Until setSensorCallback is called, getScreenDegree returns
     * 0, which never exceeds the positive threshold, so nothing triggers.
     */
    public OrientationSensorListener(RotationTriggerListener listener, int rangeValue, boolean isPortrait) {
        this.triggerListener = listener;
        this.rangeThreshold = rangeValue;
        this.isPortrait = isPortrait;

        normalizeThreshold();
        PlayerLog.verbose("{OrientationSensorListener}", "new OrientationSensorListener");
    }

    /**
     * Non-positive thresholds become 30, and landscape raises values below 30 to 30. For example,
     * 20 stays 20 in portrait but becomes 30 in landscape, and that raise is not undone on a
     * switch back to portrait.
     */
    private void normalizeThreshold() {
        if (rangeThreshold <= 0) {
            rangeThreshold = 30;
        } else if (!isPortrait && rangeThreshold < 30) {
            rangeThreshold = 30;
        }
    }

    private void updateSampleCount() {
        minSampleCount = isPortrait ? landscapeSampleCount : portraitSampleCount;
    }

    private float getScreenDegree() {
        // The controller's remaining distance is the range tested against the threshold; it is 0
        // without a controller.
        return sensorCallback != null ? sensorCallback.getRemainingDistance() : 0;
    }

    public void setSensorCallback(ShakeArrowController callback) {
        this.sensorCallback = callback;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 传感器精度变化时调用
        PlayerLog.verbose("{OrientationSensorListener}", "onAccuracyChanged");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null) {
            return;
        }

        switch (event.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                float[] mag = event.values;
                break;
            case Sensor.TYPE_ACCELEROMETER:
                float[] acc = event.values;
                break;
            default:
                break;
        }

        long now = System.currentTimeMillis();
        // Readings less than 100 ms after the last accepted one are dropped before any
        // calculation.
        if (now - lastSampleTime < 100) return;
        lastSampleTime = now;

        int deg = calculateOrientation(event);
        float roundedDegree = deg;
        // 将0~180度的角度加上360度
        if (roundedDegree >= 0 && roundedDegree <= 180) {
            roundedDegree = roundedDegree + 360;
        }
        if (roundedDegree <= 0) {
            PlayerLog.verbose("{OrientationSensorListener}", "onSensorChanged value is 0. skip!");
            return;
        }
        OrientationSample currentEvent = new OrientationSample(now, roundedDegree, 0);
        if (sensorCallback != null) {
            // The controller gets every reading that passed the throttle and validity checks,
            // including ones too close to enter the history.
            sensorCallback.onSensorUpdate(currentEvent);
        }

        // Changes under 4 degrees from the last stored degree are not recorded. For example, after
        // 370 a reading of 372 is skipped and 375 is kept.
        if (Math.abs(lastDegree - roundedDegree) < 4) {
            return;
        }
        PlayerLog.verbose("{OrientationSensorListener}", "onSensorChanged value valid:", roundedDegree, "");
        // At 15 stored readings the history is reset and the controller is re-anchored to the
        // current reading, which keeps the list bounded.
        if (eventHistory.size() >= 15) {
            if (sensorCallback != null) {
                sensorCallback.forceUpdateAnchor(currentEvent);
            }
            eventHistory.clear();
        }

        eventHistory.offer(currentEvent);
        checkRotationQueue(now);

        // Updated only after the reading is stored and checked, so the 4-degree test always
        // compares against the last stored reading.
        lastDegree = roundedDegree;
    }

    public void setSampleCounts(int portrait, int landscape) {
        // Non-positive counts leave the current value in place; minSampleCount is recomputed
        // immediately.
        if (portrait > 0) this.portraitSampleCount = portrait;
        if (landscape > 0) this.landscapeSampleCount = landscape;
        updateSampleCount();
    }

    private boolean canTriggerRotation(long now) {
        if (EmptyUtils.isCollectionEmpty(eventHistory)) return false;
        PlayerLog.verbose("{OrientationSensorListener}", "rotationCanTrigger ?. history size:", eventHistory.size(), "");

        degreeValues.clear();
        secondaryValues.clear();

        for (OrientationSample event : eventHistory) {
            // Readings older than the window are skipped. For example, at now=5000 only timestamps
            // from 3800 onward count.
            if (event.timestamp < now - historyWindowMs) continue;
            degreeValues.add(event.degree);
            secondaryValues.add(event.tilt);
        }
        if (degreeValues.size() < minSampleCount) {
            PlayerLog.verbose("{OrientationSensorListener}",
                    "rotationCanTrigger ? data size after filter is not enough", degreeValues.size(), "");
            return false;
        }
        float screenDegreeRange = getScreenDegree();
        PlayerLog.verbose("{OrientationSensorListener}", "rotationCanTrigger ? screenDegreeRange:", screenDegreeRange, "");
        // The range must lie strictly between rangeThreshold and 75. For example, with a threshold
        // of 30, a range of 40 triggers, while 30 or 80 does not.
        boolean shakeAnimation = (screenDegreeRange > rangeThreshold && screenDegreeRange < 75);
        if (shakeAnimation) {
            PlayerLog.verbose("{OrientationSensorListener}", "onSensorChanged value shakeAnimation");
        }
        return shakeAnimation;
    }

    public void setOrientationMode(boolean portrait) {
        // Readings taken in the old orientation are discarded and the controller's progress is
        // reset, so they cannot cause a trigger after the switch.
        this.isPortrait = portrait;
        normalizeThreshold();
        updateSampleCount();
        clearHistory();

        if (sensorCallback != null) {
            sensorCallback.resetProgress();
        }
    }

    private int calculateOrientation(SensorEvent event) {
        // Negates the axis values and turns atan2 of the x/y plane into an angle in 0 to 359. It
        // returns -1 when x²+y² is below a quarter of z². For example, values (-9.8, 0, 0) give
        // x=9.8, y=0, an angle of 0 and an orientation of 90.
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];

        float magnitude = x * x + y * y;
        // Don't trust the angle if the magnitude is small compared to the z value
        int newOrientation = -1;
        if (magnitude * 4 >= z * z) {
            float oneEightyOverPi = 57.29577957855f;
            float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
            newOrientation = 90 - Math.round(angle);
            // normalize to 0 - 359 range
            while (newOrientation >= 360) {
                newOrientation -= 360;
            }
            while (newOrientation < 0) {
                newOrientation += 360;
            }
        }
        PlayerLog.verbose("{OrientationSensorListener}", "onSensorChanged value new orientation :" + newOrientation);
        return newOrientation;
    }

    private void checkRotationQueue(long now) {
        // After a trigger, checks are skipped for 150 ms. On a trigger, the listener fires, the
        // controller is anchored to the newest reading, and the history is cleared so the same
        // readings can't trigger twice.
        if (now - lastTriggerTime < 150) {
            PlayerLog.verbose("{OrientationSensorListener}", "checkQueue. too near from last trigger. skip!");
            return;
        }

        if (canTriggerRotation(now)) {
            if (triggerListener != null) {
                PlayerLog.verbose("{OrientationSensorListener}", "checkQueue. triggerRotation");
                triggerListener.onRotationTriggered();
            }
            if (sensorCallback != null && eventHistory.getLast() != null) {
                sensorCallback.forceUpdateAnchor(eventHistory.getLast());
            }
            lastTriggerTime = now;
            eventHistory.clear();
        }
    }

    public void clearHistory() {
        // Clears only the history; the throttle times and lastDegree keep their values.
        PlayerLog.verbose("{OrientationSensorListener}", "clearHistoryEvent");
        eventHistory.clear();
    }
}
