/*
 * Keeps the host message list of one room for the whole process and tells every listener when it
 * changes. setRoomInfo resets the state and reads the chat and track ids that page requests need,
 * so it must run before fetching. fetchMessages loads pages numbered from 1, replacing the list on
 * the first page and appending later ones. addMessage and removeMessage change the list from
 * outside events, and updatePlayState tracks which message is playing. Listeners are called on a
 * copy of the listener list, so one may remove itself during a callback.
 */
package com.velreren.zt.live.room.liveroom.host;

import com.velreren.zt.live.room.api.HostApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * The host's messages of the current room: loads them page by page, keeps the list, which
 * message is selected (playing), and tells listeners about changes.
 */
public class HostMsgManager {

    /** Listeners of the host message list; each implements the callbacks it needs. */
    public interface FansEventListener {
        /**
         * Callbacks are fired in pairs: onMessagesSet with onHostMsgListLoaded, onMessageInserted
         * with onHostMsgAdded, and onMessageRemoved with onHostMsgRemoved, each pair with the same
         * arguments.
         */
        default void onMessagesSet(List<HostMsgData.HostMsg> messages, String roomCode) {
        }

        default void onMessageInserted(HostMsgData.HostMsg message) {
        }

        default void onMessageRemoved(String msgId) {
        }

        default void onMessageSelected(String msgId) {
        }

        default void onHostMsgListLoaded(List<HostMsgData.HostMsg> hostMsgs, String extra) {
        }

        default void onHostMsgAdded(HostMsgData.HostMsg hostMsg) {
        }

        default void onHostMsgRemoved(String msgId) {
        }

        default void onGuideRemoved(String msgId) {
        }
    }

    /**
     * One shared instance; a room switch is handled by setRoomInfo resetting it, not by a new
     * object.
     */
    private static final HostMsgManager INSTANCE = new HostMsgManager();

    private final List<FansEventListener> listeners = new ArrayList<>();
    private final List<HostMsgData.HostMsg> messages = new ArrayList<>();
    private long chatId;
    private long liveTrackId;
    private String roomCode;
    /**
     * True by default and after every reset, so a room's host messages count as off until
     * setRoomInfo reads it with isHostPortEnable set.
     */
    private boolean blocked = true;
    /**
     * Last page loaded; 0 means none yet, so the next "more" request asks for page 1.
     */
    private int page;
    private String selectedMsgId;

    public static HostMsgManager getInstance() {
        return INSTANCE;
    }

    public void setRoomInfo(LiveRoomInfo info) {
        // Runs before the null check, so a null info still clears the old room's list and marks
        // messages as blocked.
        reset();
        if (info == null) {
            return;
        }
        // A missing chat info gives a chat id of 0, and a missing program info gives a track id of
        // 0 and a null room code.
        chatId = info.getChatInfo() == null ? 0 : info.getChatInfo().getChatId();
        liveTrackId = info.getProgramInfo() == null ? 0 : info.getProgramInfo().getLiveTrackId();
        roomCode = info.getProgramInfo() == null ? null : String.valueOf(info.getProgramInfo().getLiveStudioId());
        blocked = !info.isHostPortEnable();
    }

    public void reset() {
        messages.clear();
        page = 0;
        selectedMsgId = null;
        // Listeners are not told about the cleared list; they see it at the next fetch.
        blocked = true;
    }

    public String getRoomCode() {
        return roomCode;
    }

    /** True when the room shows no host messages. */
    public boolean isBlocked() {
        return blocked;
    }

    public String getSelectedMsgId() {
        return selectedMsgId;
    }

    public void addListener(FansEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FansEventListener listener) {
        listeners.remove(listener);
    }

    /** The first page (more == false) or the next page of messages. */
    public Observable<List<HostMsgData.HostMsg>> fetchMessages(final boolean more) {
        // For example, with page 2 and more true this asks for page 3; with more false it asks for
        // page 1 whatever was loaded before.
        final int nextPage = more ? page + 1 : 1;
        return ApiServiceFactory.create(HostApi.class).getHostMsgList(chatId, liveTrackId, nextPage)
                .map(new Function<HostMsgData, List<HostMsgData.HostMsg>>() {
                    @Override
                    public List<HostMsgData.HostMsg> apply(HostMsgData data) {
                        // A response with no list becomes an empty list, so the steps below never
                        // get null.
                        return data.list == null ? new ArrayList<HostMsgData.HostMsg>() : data.list;
                    }
                })
                .compose(new ApiServiceFactory.ResponseTransformer<List<HostMsgData.HostMsg>>())
                .doOnNext(new Consumer<List<HostMsgData.HostMsg>>() {
                    @Override
                    public void accept(List<HostMsgData.HostMsg> list) {
                        // Runs only when a response gets through the transformer, so a failed
                        // request leaves the page, the list and the listeners as they were.
                        page = nextPage;
                        if (!more) {
                            // The first page replaces the list; later pages are added after what
                            // is already there.
                            messages.clear();
                        }
                        messages.addAll(list);
                        // Listeners get a copy, so their changes to it do not touch the manager's
                        // own list.
                        List<HostMsgData.HostMsg> all = new ArrayList<>(messages);
                        for (FansEventListener l : new ArrayList<>(listeners)) {
                            l.onMessagesSet(all, roomCode);
                            l.onHostMsgListLoaded(all, roomCode);
                        }
                    }
                });
    }

    /** The first page when host messages are on; nothing when they are off. */
    public Observable<List<HostMsgData.HostMsg>> loadMessages(boolean enabled) {
        if (!enabled) {
            // When off, this gives an empty list and does not touch the state or the listeners.
            return Observable.just(Collections.<HostMsgData.HostMsg>emptyList());
        }
        return fetchMessages(false);
    }

    public void addMessage(HostMsgData.HostMsg msg) {
        // Put at index 0, which keeps the newest message first, ahead of loaded pages.
        messages.add(0, msg);
        for (FansEventListener l : new ArrayList<>(listeners)) {
            l.onMessageInserted(msg);
            l.onHostMsgAdded(msg);
        }
    }

    public void removeMessage(String msgId) {
        // Walks backward so that removing an item does not move the ones still to check; every
        // message with the id is removed. A null id removes nothing.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (msgId != null && msgId.equals(messages.get(i).getMsgId())) {
                messages.remove(i);
            }
        }
        // Listeners are told even when no message matched.
        for (FansEventListener l : new ArrayList<>(listeners)) {
            l.onMessageRemoved(msgId);
            l.onHostMsgRemoved(msgId);
        }
    }

    /** Audio play state of a message: 0 stopped, 1 preparing, 2 playing (then it is selected). */
    public void updatePlayState(HostMsgData.HostMsg msg, int state) {
        if (msg == null) {
            return;
        }
        msg.playState = state;
        // Playing (2) selects the message and tells listeners. Preparing (1) leaves the selection
        // alone.
        if (state == 2) {
            selectedMsgId = msg.getMsgId();
            for (FansEventListener l : new ArrayList<>(listeners)) {
                l.onMessageSelected(selectedMsgId);
            }
        } else if (state == 0 && msg.getMsgId() != null && msg.getMsgId().equals(selectedMsgId)) {
            selectedMsgId = null;
        }
    }
}
