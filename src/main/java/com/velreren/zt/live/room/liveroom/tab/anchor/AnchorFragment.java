/*
 * Shows the anchor's details and the room notice in a live-room tab. Views are looked up in
 * onViewCreated, and loadData binds the detail view and fills the notice. An observer for the
 * room-info notification is registered when the view is created and removed in onDestroyView, so
 * the notice is refreshed each time new room info arrives while the view exists.
 */
package com.velreren.zt.live.room.liveroom.tab.anchor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.tab.BaseTabFragment;

import java.util.Map;

public class AnchorFragment extends BaseTabFragment {

    private ViewGroup roomNoticeLayout;
    private TextView noticeContent;
    private AnchorDetailView anchorDetailView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zt_fragment_anchor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        anchorDetailView = (AnchorDetailView) view.findViewById(R.id.anchor_detail_view);
        roomNoticeLayout = (ViewGroup) view.findViewById(R.id.room_notice);
        noticeContent = (TextView) view.findViewById(R.id.notice_content);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
        super.onDestroyView();
    }

    @Override
    public void loadData() {
        anchorDetailView.bindAnchorInfo();
        updateNotice();
    }

    /**
     * Returns early when no view has been created yet, since the notice views are only found in
     * onViewCreated.
     */
    private void updateNotice() {
        if(roomNoticeLayout == null){
            return;
        }
        // TextUtils.isEmpty treats a null notice like an empty one, so both hide the block. Any
        // other text shows the block and puts that text into noticeContent. The notice is read
        // again from LiveRoomManager's current room info on each call.
        if(TextUtils.isEmpty(LiveRoomManager.getInstance().getRoomInfo().getLiveDetail().getNotice())){
            roomNoticeLayout.setVisibility(View.GONE);
        }else {
            roomNoticeLayout.setVisibility(View.VISIBLE);
            noticeContent.setText(LiveRoomManager.getInstance().getRoomInfo().getLiveDetail().getNotice());
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // The base class handles the notification first; here only room-info updates refresh the
        // notice.
        super.didReceivedNotification(id, args);
        if(id == R.id.NID_RECEIVE_ROOM_INFO) {
            updateNotice();
        }
    }
}
