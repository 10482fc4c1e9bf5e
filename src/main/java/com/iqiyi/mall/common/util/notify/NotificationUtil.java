/*
 * Keeps, for each integer notification id, a set of weakly held NotificationCenterDelegate
 * observers and broadcasts posted arguments to them. addObserver and removeObserver edit the
 * shared id-to-map table under the instance lock. postNotificationName hands the dispatch to
 * AppUtils.runOnUIThread, which looks up the id's map, copies its keys and calls each delegate in
 * turn. Because the maps are WeakHashMaps, an observer no longer strongly referenced elsewhere can
 * drop out without a removeObserver call.
 */
package com.iqiyi.mall.common.util.notify;

import android.util.SparseArray;

import com.iqiyi.mall.common.util.AppUtils;

import java.util.HashSet;
import java.util.WeakHashMap;

public class NotificationUtil {

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    /**
     * Keys are notification ids, and each value maps observers to the shared obj placeholder, so
     * only the key set carries meaning.
     */
    private SparseArray<WeakHashMap<NotificationCenterDelegate, Object>> observers = new SparseArray<>();

    private Object obj = new Object();

    private static final class InstanceHolder {
        /**
         * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, under
         * class-initialization locking.
         */
        private static final NotificationUtil INSTANCE =
                new NotificationUtil();
    }

    private NotificationUtil() { }

    public static NotificationUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void postNotificationName(final int id, final Object... args) {
        AppUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WeakHashMap<NotificationCenterDelegate, Object> observerMap = observers.get(id);
                    if (observerMap == null || observerMap.size() <= 0) {
                        return;
                    }

                    // Copying the keys first lets a delegate add or remove observers during its
                    // callback without disturbing this loop; this local shadows the observers
                    // field.
                    HashSet<NotificationCenterDelegate> observers = new HashSet<>(observerMap.keySet());
                    for (NotificationCenterDelegate delegate : observers) {
                        if (delegate != null) {
                            // The per-delegate catch means one throwing observer is logged and the
                            // rest still receive the notification.
                            try {
                                delegate.didReceivedNotification(id, args);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void postNotificationNameOnUIThread(final int id, final Object... args) {
        postNotificationName(id, args);
    }

    public void addObserver(NotificationCenterDelegate observer, int id) {
        synchronized (this) {
            WeakHashMap<NotificationCenterDelegate, Object> observerMap = observers.get(id);
            if (observerMap == null) {
                observers.put(id, (observerMap = new WeakHashMap<NotificationCenterDelegate, Object>()));
            }

            // A repeated add for the same id does nothing, so an observer gets each post once.
            if (!observerMap.containsKey(observer)) {
                observerMap.put(observer, obj);
            }
        }
    }

    public void removeObserver(NotificationCenterDelegate observer, int id) {
        synchronized (this) {
            WeakHashMap<NotificationCenterDelegate, Object> observerMap = observers.get(id);
            if (observerMap != null) {
                observerMap.remove(observer);

                // An emptied map is dropped, so the next post for this id returns at the null
                // check.
                if (observerMap.size() == 0) {
                    observers.remove(id);
                }
            }
        }
    }
}
