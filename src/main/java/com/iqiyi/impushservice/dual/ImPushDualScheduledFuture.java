/*
 * Tracks one scheduled push task against the time it was created. setFuture must come before
 * setPushTime, because setPushTime logs future.toString(). Each setPushTime call works out the
 * time elapsed since creation and may move the task to a later state. isStateChanged then reports
 * whether that call moved the state. ScheduledState gives each state an interval in minutes.
 */
package com.iqiyi.impushservice.dual;

import com.iqiyi.commom.log.LogUtils;

import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ImPushDualScheduledFuture {
    private long createdTime;
    private long pushTime;
    private ScheduledFuture<?> future = null;
    private ScheduledState state;
    private boolean stateChanged = false;

    public ImPushDualScheduledFuture(long createdTimePara) {
        this.createdTime = createdTimePara;
        this.state = ScheduledState.INIT;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    /**
     * The elapsed time picks the state. A day or more gives END, 120 minutes or more gives
     * OVER_TWO_HOURS, and 30 minutes or more gives OVER_THIRTY_MINUTES. Below 30 minutes the state
     * stays as it is. For example, 150 minutes gives OVER_TWO_HOURS.
     */
    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
        long overtime = this.pushTime - this.createdTime;
        LogUtils.debug("ImPushDualScheduledFuture",  "pushMesssage: " + future.toString() + ", overtime: " + TimeUnit.MILLISECONDS.toMinutes(overtime) + "minutes, in thread:" + android.os.Process.myTid());
        // The flag is cleared first, so it reflects only this call.
        stateChanged = false;
        if (TimeUnit.MILLISECONDS.toDays(overtime) >= 1) {
            changeState(ScheduledState.END);
        } else if (TimeUnit.MILLISECONDS.toMinutes(overtime) >= 120) {
            changeState(ScheduledState.OVER_TWO_HOURS);
        } else if (TimeUnit.MILLISECONDS.toMinutes(overtime) >= 30) {
            changeState(ScheduledState.OVER_THIRTY_MINUTES);
        }
    }

    public boolean isStateChanged() {
        return stateChanged;
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    private void changeState(ScheduledState state) {
        // Setting the state it already has leaves stateChanged false.
        if (!this.state.equals(state)) {
            stateChanged = true;
            this.state = state;
        }
    }

    public ScheduledState getState() {
        return state;
    }

    public interface IntervalProvider {

        int getMinutes();
    }

    public enum ScheduledState implements IntervalProvider {
        INIT {
            @Override
            public int getMinutes() {
                // nextInt(10) gives 0 to 9, and %8 maps 8 to 0 and 9 to 1, so after adding 3 the
                // result is 3 to 10, with 3 and 4 twice as likely as the others.
                return new Random().nextInt(10)%8 + 3;
            }
        },
        OVER_THIRTY_MINUTES {
            @Override
            public int getMinutes() {
                return 10;
            }
        },
        OVER_TWO_HOURS {
            @Override
            public int getMinutes() {
                return 60;
            }
        },
        END {
            @Override
            public int getMinutes() {
                return -1;
            }
        };
    }
}
