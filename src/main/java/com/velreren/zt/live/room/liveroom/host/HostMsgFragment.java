/*
 * Shows the host's messages as a tab with one RecyclerView list. The list is filled only through
 * the shared HostMsgManager's listener callbacks: loadTabData points the manager at the current
 * room and asks for the first page, and the manager's callbacks replace, insert into or remove
 * from the adapter. The fragment listens from onCreateView to onDestroyView.
 */
package com.velreren.zt.live.room.liveroom.host;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.bottom.BaseTabFragment;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * The host-message tab: the host's messages of the room's chat, newest first, kept in step with
 * the messages that arrive or are taken back.
 */
public class HostMsgFragment extends BaseTabFragment implements HostMsgManager.FansEventListener {

    private static final String KEY_CHAT_ID = "chat_id";

    private HostMsgAdapter adapter;

    /**
     * Stores the chat id in the fragment arguments, so it comes back when the system recreates the
     * fragment.
     */
    public static HostMsgFragment newInstance(long chatId) {
        HostMsgFragment fragment = new HostMsgFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_CHAT_ID, chatId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(inflater.getContext());
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter is only created here, so callbacks that arrive before the view exists find
        // it null and are skipped.
        adapter = new HostMsgAdapter(recyclerView, 0);
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Registered only while the view exists; addListener skips duplicates, and onDestroyView
        // removes it again.
        HostMsgManager.getInstance().addListener(this);
        return root;
    }

    @Override
    public void loadTabData() {
        // setRoomInfo resets the manager first, so the list, page and selection start over for
        // this room before the load.
        HostMsgManager.getInstance().setRoomInfo(LiveRoomManager.getInstance().getLiveRoomInfo());
        // Passes true, so the first page is always requested. The subscribe result is not used
        // because the manager's doOnNext already fills this tab through onMessagesSet; only
        // failures are handled, by logging.
        HostMsgManager.getInstance().loadMessages(true).subscribe(new Consumer<List<HostMsgData.HostMsg>>() {
            @Override
            public void accept(List<HostMsgData.HostMsg> messages) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.w("HostMsgFragment", "Failed to load host messages", throwable);
            }
        });
    }

    @Override
    public void onMessagesSet(List<HostMsgData.HostMsg> messages, String roomCode) {
        if (adapter != null) {
            // The selected id is passed along so the adapter can mark the message that is playing
            // when the whole list is replaced.
            adapter.setMessages(messages, HostMsgManager.getInstance().getSelectedMsgId());
        }
    }

    @Override
    public void onMessageInserted(HostMsgData.HostMsg message) {
        if (adapter != null) {
            // Called for a new message, which the manager has put at the front of its list.
            adapter.insertMessage(message);
        }
    }

    @Override
    public void onMessageRemoved(String msgId) {
        if (adapter != null) {
            adapter.removeMessage(msgId);
        }
    }

    @Override
    public void onDestroyView() {
        // Removed before super.onDestroyView so the manager stops calling into this tab once its
        // view is gone.
        HostMsgManager.getInstance().removeListener(this);
        super.onDestroyView();
    }
}
