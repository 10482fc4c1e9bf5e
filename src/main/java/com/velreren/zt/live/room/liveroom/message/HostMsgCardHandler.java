/*
 * Holds a priority-ordered queue of MessageItems and shows them one at a time through registered
 * MessageQueueListeners, with at most one listener per class. enqueue inserts an item by priority,
 * and when the item lands at the head, showNext is posted to the main looper. showNext decides
 * whether the head may interrupt the card on screen and lets listeners consume special items.
 * Otherwise it hands the head to a listener whose current message type matches and that accepts
 * it. release nulls the queue, the map and the handler, so it must be the last call.
 */
package com.velreren.zt.live.room.liveroom.message;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息处理者
 */
public class HostMsgCardHandler {
    //消息队列
    private CopyOnWriteArrayList<MessageItem> messageQueue = new CopyOnWriteArrayList<>();
    //消息监听列表
    private HashMap<String, MessageQueueListener> listeners = new HashMap<>();
    //当前正在显示的消息监听者
    private MessageQueueListener currentListener;
    /**
     * Bound to the main looper, so a posted showNext runs on the UI thread whichever thread called
     * enqueue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 清楚消息队列里指定类型的消息
     * @param type 消息类型
     */
    private void clearType(int type) {
        // CopyOnWriteArrayList iterates over a snapshot, so removing inside the loop does not
        // throw ConcurrentModificationException.
        for (MessageItem msg : messageQueue) {
            if (msg.getType() == type) {
                messageQueue.remove(msg);
            }
        }
    }

    /**
     * 按优先级排序插入消息队列
     * @param msg 消息
     */
    private void insertSorted(MessageItem msg) {
        if (msg == null) {
            return;
        }
        // A new item goes before the first item with strictly lower priority, or at the tail.
        // Equal priorities therefore stay first in, first out. With queue priorities [2,2,1], a
        // new 2 lands at index 2 and a new 1 at index 3.
        int index = messageQueue.size();
        for (int i = 0; i < messageQueue.size(); ++i) {
            if (msg.getPriority() > messageQueue.get(i).getPriority()) {
                index = i;
                break;
            }
        }
        messageQueue.add(index, msg);
        // Only an insertion at the head triggers a display attempt. Items behind it wait for a
        // later showNext, such as one triggered by hide(true).
        if (index == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showNext();
                }
            });
        }
    }

    /**
     * 移除队列中重复消息
     * @param msgItem 消息
     */
    private void removeDuplicate(MessageItem msgItem) {
        if (msgItem == null) {
            return;
        }
        // Items without a key cannot be matched, so a null key makes removal a no-op.
        if (msgItem.getKey() == null) {
            return;
        }
        //判断正再显示的对列表的消息列表，如果有相同消息就不再执行
        if (currentListener != null) {
            // If the matching card is on screen, it is hidden with notifyQueue true and the method
            // returns. Queued items with the same key stay in the queue.
            if (msgItem.getType() == currentListener.getMessage().getType() &&
                    msgItem.getKey().equals(currentListener.getMessage().getKey())) {
                currentListener.hide(true);
                return;
            }
        }
        for (MessageItem msg : messageQueue) {
            if (msgItem.getType() == msg.getType() &&
                    msgItem.getKey().equals(msg.getKey()))
                messageQueue.remove(msg);
        }
    }

    /**
     * 显示下一个消息
     */
    @UiThread
    public void showNext() {
        if (messageQueue.isEmpty()) {
            return;
        }
        // The head is taken here and removed at the end whether or not a listener accepts it.
        MessageItem msgItem = messageQueue.get(0);
        if (currentListener != null) {
            if (currentListener.isShowing()) {
                // A lower-priority head waits while a card is showing and stays queued. For
                // example, showing priority 2 with head priority 1 returns here.
                if (msgItem.getPriority() < currentListener.getMessage().getPriority()) {
                    return;
                }
                if (currentListener.isBlocking()) {
                    return;
                }
                // hide(false) keeps the hide from re-entering showNext while this call is still
                // choosing the next card.
                currentListener.hide(false);
            } else {
                // A listener that is no longer showing is dropped as current.
                currentListener = null;
            }
        }
        //是否立即处理，不显示在消息队列
        for (String id : listeners.keySet()) {
            MessageQueueListener handler = listeners.get(id);
            if (handler == null) continue;
            // A special item is consumed here: it is removed and the next head is tried
            // recursively.
            if (handler.isSpecialMessage(msgItem)) {
                messageQueue.remove(msgItem);
                showNext();
                return;
            }
        }

        for (String id : listeners.keySet()) {
            MessageQueueListener handler = listeners.get(id);
            if (handler == null) {
                continue;
            }
            // Matches on the type of the listener's current message. The first match in HashMap
            // iteration order wins, and that order is unspecified.
            if (handler.getMessage().getType() == msgItem.getType() && handler.canDisplay(msgItem)) {
                handler.showMessage(msgItem);
                currentListener = handler;
                break;
            }
        }
        // Reached after the pre-emption checks even when no listener accepted, so an unclaimed
        // item is discarded.
        messageQueue.remove(msgItem);
    }


    //释放，回收消息队列和监听者
    public void release() {
        messageQueue.clear();
        messageQueue = null;
        currentListener = null;
        listeners.clear();
        listeners = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
    //清楚所有的监听者
    public void clearAll() {
        // Drops the listeners but keeps queued items.
        listeners.clear();
        currentListener = null;
    }

    //添加监听者
    public void registerListener(@NonNull MessageQueueListener listener) {
        // Listeners are keyed by class name, so registering a second instance of the same class
        // replaces the first.
        unregisterListener(listener);
        listener.setMessageQueue(this);
        listeners.put(listener.getClass().getName(), listener);
    }
    //移除监听者
    public void unregisterListener(@NonNull MessageQueueListener listener) {
        if (listeners.get(listener.getClass().getName()) != null) {
            listeners.remove(listener.getClass().getName());
        }
    }

    //添加消息到消息队列
    public void enqueue(final MessageItem msg) {
        insertSorted(msg);
    }

    //删除队列中重复的消息
    public void removeItem(MessageItem msg) {
        removeDuplicate(msg);
    }

    //删除指定类型的消息
    public void removeByType(int type) {
        clearType(type);
    }

}
