package com.velreren.cache;

import android.util.Log;

import androidx.annotation.NonNull;

import com.velreren.qyui.thread.TaskExecutor;
import com.velreren.qyui.thread.pool.ExecutorProvider;

import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * a simple multi-layer object cache pool for object reusing to decrease the frequency of creation in the
 * multi-thread environment.
 * it provides:
 * 1.thread-safe: both read and write operation;
 * 2.multiple cache slot based on the index;
 * 3.pre-screening: auto fill the cache pool when it's not enough;
 */
public class ObjectPool<C extends PoolItem<V>, V> {

    /**
     * Fill threshold fraction: a fill is scheduled when the available layer drops below slot
     * capacity times this value.
     */
    private float loadFactor;
    private final Slot[] slots;
    private final Object[] items;
    private final ConcurrentLinkedQueue<V>[] available;
    private final ConcurrentLinkedQueue<V>[] spare;

    private static TaskExecutor logger = ExecutorProvider.INSTANCE.getExecutor("Cache");

    public ObjectPool(int capacity) {
        this(0.75f, capacity);
    }

    public ObjectPool(float loadFactor, int capacity) {
        this.loadFactor = loadFactor;
        // All per-index arrays share this length, so every index argument must be in
        // 0..capacity-1.
        slots = new Slot[capacity];
        items = new Object[capacity];
        //noinspection unchecked
        available = new ConcurrentLinkedQueue[capacity];
        //noinspection unchecked
        spare = new ConcurrentLinkedQueue[capacity];
    }

    public void post(Runnable runnable) {
        logger.execute(runnable);
    }

    /**
     * for pre-allocating
     */
    public void setCapacity(int index, int capacity) {
        // Replaces any earlier slot for this index, which also resets its inUse flag.
        slots[index] = new Slot(capacity);
    }

    /**
     * acquire an object from the spare layer first
     * if none, then from the cache layer, at the same time, check if we need to pre-screening or not
     *
     * @return the acquired object, it creates one if none is available
     */
    @NonNull
    public final V acquire(int index) {
        ConcurrentLinkedQueue<V> queue = spare[index];
        V item = queue != null ? queue.poll() : null;
        if (item == null) {
            queue = available[index];
            item = queue != null ? queue.poll() : null;
            // Empty or missing queues count as 0. The isEmpty check avoids the size() call, which
            // walks the whole ConcurrentLinkedQueue.
            int remain = queue == null || queue.isEmpty() ? 0 : queue.size();
            prefillIfNeeded(index, remain);
        }
        // Creates a value synchronously only when both layers gave nothing.
        return item != null ? item : create(((C) items[index]));
    }

    public final V obtain(int index, C object) {
        if (object == null) {
            return null;
        }
        // when the existing object is different from the new one, we should invalid the
        // cache of the old object
        C ref = (C) items[index];
        // Keys are compared with !=, not equals(). A new key drops both the spare and the
        // available layer.
        if (ref == null || ref.getKey() != object.getKey()) {
            items[index] = object;
            spare[index] = null;
            available[index] = null;
        }
        // Always returns a freshly created value, never one from the pool.
        return create(object);
    }

    public final V replace(int index, C object) {
        V item = obtain(index, object);
        Slot slot = slots[index];
        // Always schedules a fill. A slot with a pending fill is not shared with this task. With no
        // configured slot it uses a default of 4.
        if (slot != null && !slot.inUse) {
            slot.inUse = true;
        } else {
            slot = new Slot(4);
        }
        scheduleFill(index, object, slot);
        return item;
    }

    private void scheduleFill(int index, C object, Slot slot) {
        FillTask task = FillTask.obtain();
        task.setup(this, index, object, slot);
        logger.execute(task);
    }

    private void prefillIfNeeded(int index, int remain) {
        Slot slot = slots[index];
        // A fill is already pending for this index, so another one is not queued.
        if (slot != null && slot.inUse) {
            return;
        }
        // when remain falls below capacity * loadFactor, we call the prefill on background task
        boolean needToFill = slot == null
                ? remain < loadFactor * 4
                : remain < slot.capacity * loadFactor;
        if (needToFill) {
            if (slot == null) {
                slot = new Slot(4);
            }
            if (!slot.inUse) {
                slot.inUse = true;
                scheduleFill(index, (C) items[index], slot);
            }
        }
    }

    /**
     * generate or create the value object from the cache slot
     *
     * @param index  the key slot
     * @param object the generator
     */
    private void fill(int index, C object) {
        Slot slot = slots[index];
        // The default of 4 matches the minimum that Slot enforces.
        int capacity = slot != null ? slot.capacity : 4;
        if (object != null) {
            ConcurrentLinkedQueue<V> current = available[index];
            ConcurrentLinkedQueue<V> backup = spare[index];
            if (current == null) {
                current = new ConcurrentLinkedQueue<>();
            }
            if (backup == null) {
                backup = new ConcurrentLinkedQueue<>();
            }
            // a non-empty available layer becomes the spare one, the other layer is topped up
            // and becomes the available one
            if (current.isEmpty()) {
                ConcurrentLinkedQueue<V> temp = current;
                current = backup;
                backup = temp;
            }
            spare[index] = current;
            if (!backup.isEmpty()) {
                // Only the shortfall is created. For example, capacity 4 with 1 queued creates 3.
                // If the queue already holds capacity or more, nothing is created.
                capacity -= backup.size();
            }
            for (int i = 0; i < capacity; ++i) {
                backup.offer(create(object));
            }
            // The topped-up queue is published as available only after it has been filled.
            available[index] = backup;
        }
    }

    public static <T extends PoolItem<V>, V> V create(T item) {
        return item != null ? item.createValue() : null;
    }

    private static final class Slot {
        final int capacity;
        volatile boolean inUse;

        Slot(int capacity) {
            // Capacities below 4 are raised to 4.
            this.capacity = capacity < 4 ? 4 : capacity;
        }
    }

    private static class FillTask<T extends PoolItem<V>, V> implements Runnable {
        private static final ArrayDeque<FillTask> pool = new ArrayDeque<>(6);
        private int index = -1;
        private ObjectPool<T, V> owner;
        private T item;
        private Slot slot;

        public void setup(ObjectPool<T, V> owner, int index, T item, Slot slot) {
            this.owner = owner;
            this.index = index;
            this.item = item;
            this.slot = slot;
        }

        @Override
        public void run() {
            try {
                owner.fill(index, item);
            } catch (Throwable tr) {
                Log.e("Cache", "exceptions : ", tr);
            } finally {
                if (slot != null) {
                    // Cleared in finally so a failed fill does not block later prefills for this
                    // slot.
                    slot.inUse = false;
                }
            }
        }

        @NonNull
        public static FillTask obtain() {
            // The shared task pool is only touched under its own lock.
            synchronized (pool) {
                if (!pool.isEmpty()) {
                    FillTask task = pool.poll();
                    if (task != null) {
                        return task;
                    }
                }
            }
            return new FillTask();
        }
    }
}
