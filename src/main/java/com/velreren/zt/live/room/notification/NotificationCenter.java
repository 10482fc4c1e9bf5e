/*
 * Lazily created singleton that maps int notification ids to lists of observers and calls
 * didReceivedNotification on each one. postNotification queues delivery on the main thread through
 * MainThreadHelper, which must be initialized first, while dispatchNotification delivers at once
 * on the calling thread. A single payload object is wrapped in a map under
 * KEY_ARGS_SINGLE_PARAMETER.
 */
package com.velreren.zt.live.room.notification;

import android.util.SparseArray;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Map;

public class NotificationCenter {

    private static volatile NotificationCenter instance = null;

    /**
     * Observer lists keyed by id, with no locking of their own; an id's entry is removed once its
     * last observer is removed.
     */
    private SparseArray<ArrayList<Object>> observers = new SparseArray<>();

    /**
     * Double-checked locking on the class, together with the volatile field, makes sure only one
     * instance is created.
     */
    public static NotificationCenter getInstance(){
        if (instance == null){
            synchronized (NotificationCenter.class){
                if (instance == null){
                    instance = new NotificationCenter();
                }
            }
        }
        return instance;
    }

    public void postNotification(int id){
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                dispatchNotification(id);
            }
        });
    }

    public void postNotification(int id, Object object){
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                dispatchNotification(id, object);
            }
        });
    }

    public void postNotification(int id, Map<String, Object> map){
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                dispatchNotification(id, map);
            }
        });
    }

    /**
     * Registering the same observer twice for one id adds it only once.
     */
    public void addObserver(NotificationObserver observer, int id){
        ArrayList<Object> observerArrayList = observers.get(id);
        if (observerArrayList == null){
            observers.put(id, observerArrayList = new ArrayList<>());
        }
        if (!observerArrayList.contains(observer)){
            observerArrayList.add(observer);
        }
    }

    public void removeObserver(NotificationObserver observer, int id){
        ArrayList<Object> observerArrayList = observers.get(id);
        if (observerArrayList != null){
            observerArrayList.remove(observer);
            if (observerArrayList.size() == 0){
                observers.remove(id);
            }
        }
    }

    /**
     * The null literal resolves to the more specific Map overload, so observers receive null args
     * here rather than a map holding null.
     */
    public void dispatchNotification(int id){
        dispatchNotification(id, null);
    }

    public void dispatchNotification(int id, Object object){
        dispatchNotification(id, buildArgs(KEY_ARGS_SINGLE_PARAMETER, object));
    }

    public void dispatchNotification(int id, Map<String, Object> map){
        ArrayList<Object> objectArrayList = observers.get(id);
        // Observers are called in reverse order of registration.
        if (objectArrayList != null){
            // iterate backwards so observers may remove themselves while being notified
            for (int i = objectArrayList.size() - 1; i >= 0; i--){
                ((NotificationObserver)objectArrayList.get(i)).didReceivedNotification(id, map);
            }
        }
    }

    public static Map<String, Object> buildArgs(String key, Object arg){
        Map<String, Object> args = new ArrayMap<>();
        args.put(key, arg);
        return args;
    }

    public interface NotificationObserver {

        public void didReceivedNotification(int id, Map<String, Object> args);
    }

    public static final String KEY_ARGS_SINGLE_PARAMETER = "notification_center_args_single_parameter";
}
