/*
 * Polls for chat messages in a loop on the main thread. start sends the connect notification and
 * fetches once; each finished or failed request then schedules the next fetch two seconds later
 * while running is true. Messages are de-duplicated by id across polls in seenIds, which is
 * emptied when the chat id changes, on clear and on destroy. reset stops the loop by clearing the
 * flag, dropping the queued poll and disposing the request in flight, and start can then begin it
 * again.
 */
package com.velreren.zt.live.room.liveroom.tabs.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ChatApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.LastMsgBean;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.disposables.Disposable;

/**
 * The room's chat connection: once started it tells the room the chat is connected, then fetches
 * the chat room's latest messages every two seconds and hands the ones not seen yet to the
 * ChatManager.
 */
public class ChatController {

    /**
     * Counted from the end of one request, not its start, so a slow request stretches the gap
     * between fetches.
     */
    static final long POLL_INTERVAL_MS = 2000L;

    private final Context context;
    /**
     * Uses the main looper, so scheduled polls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ids already handed to ChatManager; HashSet.add returning false marks a repeat.
     */
    private final Set<String> seenIds = new HashSet<>();
    private long chatId;
    /**
     * Stored only for callers; polling does not read it.
     */
    private int[] positions;
    private boolean running;
    private Disposable pending;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            fetch();
        }
    };

    public ChatController(Context context) {
        this.context = context;
    }

    /** Where the room shows chat messages (the tab and layer positions it asked for). */
    public void setPositions(int[] positions) {
        this.positions = positions;
    }

    public int[] getPositions() {
        return positions;
    }

    public void setChatId(long chatId) {
        // A new id forgets the seen ids, since they belonged to the old chat; setting the same id
        // keeps them. A running loop uses the new id on its next fetch.
        if (this.chatId != chatId) {
            seenIds.clear();
        }
        this.chatId = chatId;
    }

    public void start() {
        // Ignored when already running, so a second start does not begin a second loop. Also
        // ignored while no chat id is set (0).
        if (running || chatId == 0) {
            return;
        }
        running = true;
        // The connect notification goes out once per start, before the first fetch.
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_CONNECT_CHAT_ROOM);
        fetch();
    }

    /** Forgets the messages already shown. */
    public void clear() {
        // Polling keeps running, so messages already delivered are delivered again if the server
        // still returns them.
        seenIds.clear();
    }

    /** Stops fetching until started again. */
    public void reset() {
        running = false;
        // Dropping the queued poll stops a waiting tick, and disposing the request in flight stops
        // its result from reaching ChatManager after reset.
        handler.removeCallbacks(poll);
        if (pending != null) {
            pending.dispose();
            pending = null;
        }
    }

    public void destroy() {
        reset();
        seenIds.clear();
    }

    private void fetch() {
        // A poll that was queued before reset, or a late call, does nothing once stopped.
        if (!running) {
            return;
        }
        ApiServiceFactory.getService(ChatApi.class).getLatestMsgs(String.valueOf(chatId))
                .compose(new ApiServiceFactory.ResponseTransformer<List<LastMsgBean>>())
                .subscribe(new ApiObserver<List<LastMsgBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so reset can cancel this request.
                        pending = d;
                    }

                    @Override
                    public void onNext(List<LastMsgBean> beans) {
                        List<MsgInfo> fresh = new ArrayList<>();
                        for (LastMsgBean bean : beans) {
                            // Messages without an id are skipped, and add returns false for an id
                            // already seen, so each id is delivered once. Example: with a and b
                            // seen, a reply of a, b, c delivers only c.
                            if (bean.getMsgId() != null && seenIds.add(bean.getMsgId())) {
                                MsgInfo info = new MsgInfo();
                                info.setMsgId(bean.getMsgId());
                                info.setMsgType(bean.getMsgType());
                                info.setContent(bean.getContent());
                                info.setUserId(bean.getUserId());
                                info.setNickName(bean.getNickName());
                                info.setExtraInfo(bean.getExtraInfo());
                                fresh.add(info);
                            }
                        }
                        // Called even when nothing is new, in which case the list is empty.
                        ChatManager.getInstance().onMessagesReceived(fresh);
                    }

                    @Override
                    public void onComplete() {
                        // Success and failure both schedule the next poll, so one failed request
                        // does not end polling.
                        scheduleNext();
                    }

                    @Override
                    public void onFailure(APIException e) {
                        scheduleNext();
                    }
                });
    }

    private void scheduleNext() {
        // Clears the finished request's disposable so reset does not dispose a request that has
        // already completed.
        pending = null;
        // Checks running again in case reset came in while the request was running.
        if (running) {
            handler.postDelayed(poll, POLL_INTERVAL_MS);
        }
    }
}
