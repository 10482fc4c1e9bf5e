/*
 * Buffers incoming chat messages in a bounded queue and releases them as timed batches. addDanmu
 * adds messages to the queue, dropping the oldest ones so the newest fit within the 200-slot
 * limit. Each observable from getDanmuObservable ticks every 100 ms and, every danmuSendInterval
 * ticks, polls up to batchSize messages and delivers them on the Android main thread. Producer and
 * consumer share only the thread-safe queue and two volatile settings, so a setter change is seen
 * on the next tick.
 */
package com.velreren.zt.live.room.liveroom.danmaku;

import com.velreren.zt.live.room.chat.MsgInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DanmakuPool {

    /**
     * Counted in 100 ms ticks, so the default 10 means one batch per second.
     */
    private volatile int danmuSendInterval = 10;
    private volatile int batchSize = 10;
    /**
     * Fixed capacity of 200. Producers never block, because ensureCapacity makes room and offer is
     * used instead of put.
     */
    private final ArrayBlockingQueue<MsgInfo> danmuPool = new ArrayBlockingQueue<>(200);

    // Drops the oldest messages until there is room for the given number of new ones.
    private void ensureCapacity(int size) {
        while (danmuPool.remainingCapacity() < size && danmuPool.size() > 0) {
            danmuPool.poll();
        }
    }

    /**
     * Example: with 195 queued and 10 arriving, ensureCapacity polls 5 so all 10 fit. A list
     * longer than 200 empties the queue, and offer then rejects the items past the capacity.
     */
    public void addDanmu(List<MsgInfo> msgInfoList) {
        if (msgInfoList == null || msgInfoList.size() == 0) {
            return;
        }
        ensureCapacity(msgInfoList.size());
        for (MsgInfo msgInfo : msgInfoList) {
            danmuPool.offer(msgInfo);
        }
    }

    public void drain() {
        danmuPool.clear();
    }

    public Observable<List<MsgInfo>> getDanmuObservable() {
        return Observable.interval(100, TimeUnit.MILLISECONDS)
                // Emits once every danmuSendInterval ticks of 100 ms.
                .filter(new Predicate<Long>() {
                    // This counter belongs to the predicate built on each call, so every returned
                    // observable keeps its own count.
                    int count = 0;

                    @Override
                    public boolean test(Long aLong) throws Exception {
                        count++;
                        if (count >= danmuSendInterval) {
                            count = 0;
                            return true;
                        }
                        return false;
                    }
                })
                .map(new Function<Long, List<MsgInfo>>() {
                    @Override
                    public List<MsgInfo> apply(Long aLong) throws Exception {
                        // Runs on the interval's background scheduler. An empty pool still yields
                        // an empty list, so subscribers receive a list at every interval.
                        List<MsgInfo> msgInfoList = new ArrayList<>(batchSize);
                        while (msgInfoList.size() < batchSize && !danmuPool.isEmpty()) {
                            msgInfoList.add(danmuPool.poll());
                        }
                        return msgInfoList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void setBatchSize(int batchSize) {
        // Clamped to at least 1 so that each batch can carry a message.
        this.batchSize = Math.max(1, batchSize);
    }

    public void setDanmuSendInterval(int danmuSendInterval) {
        // Clamped to at least 1. A value below the current count makes the next tick emit.
        this.danmuSendInterval = Math.max(1, danmuSendInterval);
    }
}
