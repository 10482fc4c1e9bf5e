package com.velreren.zt.live.room.chat;

import com.velreren.zt.live.room.api.ChatModerationApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;

import android.os.Looper;

import com.velreren.zt.live.room.notification.MainThreadHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fans the chat room's messages out on the main thread: to listeners of one message type, to
 * listeners of every message (lists), and to chat lists. Messages come from the chat connection
 * (onMessagesReceived) or are added locally (a sent message shown at once, a welcome tip).
 * Messages removed by the room's moderation are remembered as blocked.
 */
public class ChatManager {

    /** A chat list: gets every new message and every removed one. */
    public interface MsgListener {
        void onMessagesAdded(List<MsgInfo> msgs);

        void onMessagesRemoved(List<MsgInfo> msgs);
    }

    private static final ChatManager INSTANCE = new ChatManager();

    private final Map<Integer, List<MsgInfoListener>> typeListeners = new HashMap<>();
    private final List<MsgListListener> listListeners = new ArrayList<>();
    private final List<MsgListener> msgListeners = new ArrayList<>();
    private final Set<String> blockedIds = Collections.synchronizedSet(new HashSet<String>());

    /** The chat room's moderation service (delete, ban, room managers, authority). */
    public static ChatModerationApi getRoomApi() {
        return ApiServiceFactory.create(ChatModerationApi.class);
    }

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(int msgType, MsgInfoListener listener) {
        List<MsgInfoListener> list = typeListeners.get(msgType);
        if (list == null) {
            list = new ArrayList<>();
            typeListeners.put(msgType, list);
        }
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(int msgType, MsgInfoListener listener) {
        List<MsgInfoListener> list = typeListeners.get(msgType);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void addMsgListener(int msgType, MsgInfoListener listener) {
        addListener(msgType, listener);
    }

    public void removeMsgListener(int msgType, MsgInfoListener listener) {
        removeListener(msgType, listener);
    }

    public void addMsgListener(int[] msgTypes, MsgInfoListener listener) {
        registerListener(msgTypes, listener);
    }

    public void removeMsgListener(int[] msgTypes, MsgInfoListener listener) {
        unregisterListener(msgTypes, listener);
    }

    public void registerListener(int[] msgTypes, MsgInfoListener listener) {
        for (int type : msgTypes) {
            addListener(type, listener);
        }
    }

    public void unregisterListener(int[] msgTypes, MsgInfoListener listener) {
        for (int type : msgTypes) {
            removeListener(type, listener);
        }
    }

    public synchronized void registerMsgListener(MsgListListener listener) {
        if (listener != null && !listListeners.contains(listener)) {
            listListeners.add(listener);
        }
    }

    public synchronized void unregisterMsgListener(MsgListListener listener) {
        listListeners.remove(listener);
    }

    public synchronized void addMsgListener(MsgListener listener) {
        if (listener != null && !msgListeners.contains(listener)) {
            msgListeners.add(listener);
        }
    }

    public synchronized void removeMsgListener(MsgListener listener) {
        msgListeners.remove(listener);
    }

    /** Shows one message at once, as if it had come from the room. */
    public void addMessage(MsgInfo msg) {
        List<MsgInfo> list = new ArrayList<>(1);
        list.add(msg);
        postMessages(list);
    }

    /** Messages from the chat connection (any thread). */
    public void onMessagesReceived(List<MsgInfo> msgs) {
        postMessages(msgs);
    }

    public void postMessages(final List<MsgInfo> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(msgs);
        } else {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(msgs);
                }
            });
        }
    }

    /** Messages the room's moderation removed: chat lists drop them and they count as blocked. */
    public void removeMessages(final List<MsgInfo> msgs) {
        for (MsgInfo msg : msgs) {
            if (msg.getMsgId() != null) {
                blockedIds.add(msg.getMsgId());
            }
        }
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                List<MsgListener> targets;
                synchronized (ChatManager.this) {
                    targets = new ArrayList<>(msgListeners);
                }
                for (MsgListener l : targets) {
                    l.onMessagesRemoved(msgs);
                }
            }
        });
    }

    public boolean isBlocked(String msgId) {
        return msgId != null && blockedIds.contains(msgId);
    }

    /** Forgets listeners' messages of the last room. */
    public void clear() {
        blockedIds.clear();
    }

    private void dispatch(List<MsgInfo> msgs) {
        List<MsgListener> lists;
        List<MsgListListener> all;
        synchronized (this) {
            lists = new ArrayList<>(msgListeners);
            all = new ArrayList<>(listListeners);
        }
        for (MsgInfo msg : msgs) {
            List<MsgInfoListener> targets;
            synchronized (this) {
                List<MsgInfoListener> l = typeListeners.get(msg.getMsgType());
                targets = l == null ? Collections.<MsgInfoListener>emptyList() : new ArrayList<>(l);
            }
            for (MsgInfoListener listener : targets) {
                listener.onMsgInfo(msg);
            }
        }
        for (MsgListListener l : all) {
            l.onMessagesReceived(msgs);
        }
        for (MsgListener l : lists) {
            l.onMessagesAdded(msgs);
        }
    }
}
