/*
 * Keeps an ascending list of wall-clock times at which delayed pingbacks are due, and posts the
 * earliest one as an ADD_ALARM message on a background Handler thread. It also posts debounced
 * flush messages. addTargetTime merges a new time into the list with a 5 s tolerance and
 * reschedules. processTargetTimes drops every time up to a given point and schedules the next one.
 * When a message arrives, ScheduleHandler checks SendPolicy and then calls onAlarm or sendPending
 * on the PingbackManagerImpl from PingbackManagerFactory. The list is touched only inside the two
 * synchronized methods and the private helper they call.
 */
package org.velreren.android.pingback;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.PingbackDelays;
import org.velreren.android.pingback.internal.log.PingbackLog;
import org.velreren.android.pingback.internal.utils.SendPolicy;

class ScheduleManager {

    private static final String TAG = "PingbackManager.ScheduleManager";

    private LinkedList<Long> targetTimes = new LinkedList<>();
    private Handler handler;

    /**
     * In the handler, ADD_ALARM carries a Long target time and leads to onAlarm, while
     * SEND_DIRECTLY and SEND_DELAYED both lead to sendPending.
     */
    private static final int ADD_ALARM = 1;
    private static final int SEND_DIRECTLY = 2;
    private static final int SEND_DELAYED = 3;

    ScheduleManager() {
        // The thread is started before getLooper, which waits until the looper exists. Every
        // message then runs one at a time on this background-priority thread.
        HandlerThread thread = new HandlerThread("pb-delay-handler", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new ScheduleHandler(thread.getLooper());
    }

    /**
     * schedule alarm to send delayed pingbacks.
     * @param triggerAtMillis if the time specified is before the current time
     *                        then the alarm will be instantly trigger.
     */
    private void scheduleAlarm(long triggerAtMillis) {
        // Converts the wall-clock target into the uptime base that sendMessageAtTime uses. A
        // target 3000 ms ahead is posted at uptime + 3000. A past target gives a negative delay,
        // so the message is due at once. Later wall-clock changes do not move a message that is
        // already posted.
        long delay = triggerAtMillis - System.currentTimeMillis();
        if (PingbackLog.isLogEnabled()) {
            PingbackLog.d(TAG, "Schedule next alarm: ", triggerAtMillis, "(", delay, ")");
        }
        handler.sendMessageAtTime(handler.obtainMessage(ADD_ALARM, triggerAtMillis), SystemClock.uptimeMillis() + delay);
    }

    private void cancelAlarm() {
        if (PingbackLog.isLogEnabled()) {
            PingbackLog.d(TAG, "Removing previous messages...");
        }
        // Removes every pending ADD_ALARM, so calling this right before scheduleAlarm leaves a
        // single alarm outstanding.
        handler.removeMessages(ADD_ALARM);
    }

    /**
     * Get next valid targetTime from LinkedList, dropping expired ones.
     * If every queued targetTime has expired, a time shortly after now is returned.
     * @return positive value if there is, otherwise 0
     */
    private long getNextTargetTime() {
        long currentTime = System.currentTimeMillis();
        long interval = 500;
        long minInterval = 2000;
        long retryInterval = (currentTime + interval);
        long nextInterval = 0;
        while (!targetTimes.isEmpty()) {
            nextInterval = targetTimes.getFirst();
            if (nextInterval > (retryInterval)) {
                break;
            }
            targetTimes.removeFirst();
            if (targetTimes.isEmpty()) {
                // The last entry had expired, so this returns now + 2500 without storing it, and
                // one retry alarm is posted while the list stays empty. Example: [now-100,
                // now+200] removes both entries and yields now+2500. [now-100, now+10000] removes
                // one entry and yields now+10000. An empty list yields 0.
                nextInterval = retryInterval + minInterval;
                break;
            }
            nextInterval = 0;
        }
        return nextInterval;
    }

    /**
     * targetTime stays positive only when it becomes the new head, and then it is scheduled
     * directly. In every other case it is set to -1, and the head is rescheduled through
     * getNextTargetTime.
     */
    public synchronized void addTargetTime(long targetTime) {
        int offset = 5000;// 5s
        if (targetTimes.isEmpty()) {// no alarm is scheduled
            targetTimes.addFirst(targetTime);
        } else {
            long firstTime = targetTimes.getFirst();
            if (targetTime < firstTime - offset) {// far from the first
                targetTimes.addFirst(targetTime);
            } else if (targetTime > firstTime) {
                // A time within 5 s after the head replaces the head, which moves the alarm later.
                // For example, [10000] plus 12000 gives [12000] with an alarm at 12000.
                if (targetTime <= firstTime + offset) {// just replace
                    targetTimes.removeFirst();
                    targetTimes.addFirst(targetTime);
                } else {
                    if (targetTimes.size() == 1) {// only one item
                        targetTimes.addLast(targetTime);
                    } else {
                        long lastTime = targetTimes.getLast();
                        // A time more than 5 s before or after the tail is appended and the list
                        // is re-sorted. A time up to 5 s after the tail replaces the tail. A time
                        // from 5 s before the tail up to the tail itself is dropped. For example,
                        // [10000, 30000] plus 32000 gives [10000, 32000].
                        if (targetTime < lastTime - offset) {// far from the largest
                            targetTimes.addLast(targetTime);
                            Collections.sort(targetTimes);
                        } else if (targetTime > lastTime) {
                            if (targetTime <= lastTime + offset) {
                                targetTimes.removeLast();
                                targetTimes.addLast(targetTime);
                            } else {
                                targetTimes.addLast(targetTime);
                                Collections.sort(targetTimes);
                            }
                        }
                    }
                    targetTime = -1;
                }
            } else {
                // A time from 5 s before the head up to the head itself is dropped.
                targetTime = -1;
            }
        }

        if (targetTime > 0) {
            if (PingbackLog.isLogEnabled()) {
                PingbackLog.d(TAG, "New targetTime added.");
            }
            cancelAlarm();
            scheduleAlarm(targetTime);
        } else {
            if (PingbackLog.isLogEnabled()) {
                PingbackLog.d(TAG, "No need to update alarm.");
            }
            // Even when the head is unchanged, expired heads are pruned and the current head is
            // posted again.
            long nextTargetTime = getNextTargetTime();
            if (nextTargetTime > 0) {
                cancelAlarm();
                scheduleAlarm(nextTargetTime);
            }
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.d(TAG, "[AFTER ADD] Current mTargetTimeList: ", String.valueOf(targetTimes));
        }
    }

    /**
     * Reset currently scheduled alarm basing on the target timestamp.
     */
    synchronized void processTargetTimes(long targetTime) {
        long currentTime = System.currentTimeMillis();
        // The alarm is cancelled first, so an empty list, or a list whose entries are all at or
        // before targetTime, ends with no alarm pending.
        cancelAlarm();
        if (targetTimes.isEmpty()) {
            return;
        }
        // Clamping to now also removes entries already in the past. For example, [now+1000,
        // now+8000] with targetTime now+1000 removes the first entry and schedules now+8000.
        if (targetTime < currentTime) {
            targetTime = currentTime;
        }

        Iterator<Long> iterator = targetTimes.iterator();
        while (iterator.hasNext()) {
            long next = iterator.next();
            if (next > targetTime) {
                scheduleAlarm(next);
                break;
            }
            iterator.remove();
        }

        if (PingbackLog.isDebug()) {
            PingbackLog.d(TAG, "Current queued timestamp: ", String.valueOf(targetTimes));
        }
    }

    /**
     * Schedule sending of pending pingbacks after the flush delay.
     */
    public void scheduleFlushDelayed() {
        // Removing the pending message first debounces repeated calls, so only the delay of the
        // last call counts.
        handler.removeMessages(SEND_DELAYED);
        handler.sendEmptyMessageDelayed(SEND_DELAYED, PingbackDelays.getFlushDelay());
    }

    /**
     * Schedule sending of pending pingbacks after the flush delay.
     */
    public void scheduleFlushDelayedRetry() {
        handler.removeMessages(SEND_DIRECTLY);
        handler.sendEmptyMessageDelayed(SEND_DIRECTLY, PingbackDelays.getFlushDelay());
    }

    /**
     * Takes the largest send target among pingbacks flagged as delayed, then clears queued times
     * up to it. If no pingback is delayed, or every target is non-positive, the maximum stays 0
     * and the alarm is left as it is.
     */
    void updateAlarmFromPingbacks(@NonNull List<Pingback> pingbacks) {
        long maxTargetTime = 0l;
        for (Pingback pingback : pingbacks) {
            if (pingback.isDelay() && pingback.getSendTargetTimeMillis() > maxTargetTime) {
                maxTargetTime = pingback.getSendTargetTimeMillis();
            }
        }
        if (maxTargetTime > 0) {
            PingbackLog.d(TAG, "Update alarm to match " + "the max targetTime: ", maxTargetTime);
            processTargetTimes(maxTargetTime);
        }
    }

    @NonNull
    public Handler getHandler() {
        return handler;
    }

    /**
     * Static, so queued messages hold no reference to the ScheduleManager. When SendPolicy.canSend
     * refuses, a message is dropped and nothing in this class posts it again.
     */
    private static final class ScheduleHandler extends Handler {
        private ScheduleHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ADD_ALARM) {
                addTargetTimeFromMessage(msg);
            } else if (msg.what == SEND_DIRECTLY) {
                flushPendingPingbacks();
            } else if (msg.what == SEND_DELAYED) {
                flushPendingPingbacksRetry();
            }
        }

        private void addTargetTimeFromMessage(Message msg) {
            if (!SendPolicy.canSend(PingbackContextHolder.getAppContext())) {
                return;
            }
            // Reads the Long boxed by scheduleAlarm, and falls back to the current time when the
            // value is missing. onAlarm then runs on this handler thread.
            Long targetTime = (Long) msg.obj;
            if (targetTime == null) {
                targetTime = System.currentTimeMillis();
            }
            PingbackManagerImpl sender = getSender();
            if (sender != null) {
                sender.onAlarm(targetTime);
            }
        }

        private void flushPendingPingbacks() {
            if (!SendPolicy.canSend(PingbackContextHolder.getAppContext())) {
                return;
            }
            PingbackManagerImpl sender = getSender();
            if (sender != null) {
                sender.sendPending();
            }
        }
        private void flushPendingPingbacksRetry() {
            if (!SendPolicy.canSend(PingbackContextHolder.getAppContext())) {
                return;
            }
            PingbackManagerImpl sender = getSender();
            if (sender != null) {
                sender.sendPending();
            }
        }

        @Nullable
        private PingbackManagerImpl getSender() {
            // Returns null when the factory's manager is some other implementation, in which case
            // every message is ignored.
            PingbackManager manager = PingbackManagerFactory.getManager();
            if (manager instanceof PingbackManagerImpl) {
                return (PingbackManagerImpl) manager;
            }
            return null;
        }
    }
}
