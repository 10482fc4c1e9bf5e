/*
 * Hosts the chat tab, made of a message list fed from the chat configuration's message source and
 * a bottom bar whose input click leads to login, the forbidden-chat tip or the input box. loadData
 * posts the welcome-message notification and creates the ChatBusController that both the input
 * click and onDestroyView use. The controller therefore exists only once loadData has run, and it
 * is released when the view is destroyed.
 */
package com.velreren.zt.live.room.liveroom.tab.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.CopyWritingManager;
import com.velreren.zt.live.room.LoginManager;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.tab.BaseTabFragment;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.ChatBusController;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.ChatFragBottomContainerView;
import com.velreren.zt.live.room.liveroom.tab.chat.chatlist.ChatListView;

public class ChatFragment extends BaseTabFragment {
    private ChatListView chatListView;
    private ChatBusController chatBusController;
    private ChatFragBottomContainerView bottomContainerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zt_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view){
        chatListView = (ChatListView) view.findViewById(R.id.chat_list_view);
        bottomContainerView = (ChatFragBottomContainerView)view.findViewById(R.id.chat_bottom_container);
        // Mode 0 keeps the new-message button styled as laid out; only mode 1 restyles it.
        chatListView.setDisplayMode(0);
        chatListView.setMessageSource(LiveRoomManager.getInstance().getChatConfig().getMessageSource());
        bottomContainerView.setOnInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!LoginManager.isLogin()) {
                    LoginManager.login(getContext());
                } else if (ChatState.FORBIDDEN == ChatStateHolder.currentState) {
                    ToastUtils.showToast(getContext(),
                            CopyWritingManager.getCopyWriting(LiveRoomManager.getInstance().getCopyWritingType()).getForbiddenTips());
                }else {
                    chatBusController.openInput();
                }
            }
        });
    }

    @Override
    public RelativeLayout getContentLayout() {
        return super.getContentLayout();
    }

    @Override
    public void loadData() {
        // The chat list observes this id and answers it by trying to add its welcome line.
        NotificationCenter.getInstance().postNotification(R.id.NID_SHOW_WELCOME_MSG);
        chatBusController = new ChatBusController(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stays null when loadData never ran for this view, so release is skipped then.
        if(chatBusController != null){
            chatBusController.release();
        }
    }
}
