/*
 * Runs when OK is pressed in the add-admin confirm dialog: asks the room API to make this user a
 * room manager in the presenter's room, and AddAdminObserver handles the reply.
 */
package com.velreren.zt.live.room.chat.ui.manage;

import com.velreren.zt.live.room.chat.ChatManager;

class AddAdminConfirmListener implements ConfirmDialog.ConfirmListener {

    final RoomManagePresenter presenter;
    final long userId;

    AddAdminConfirmListener(RoomManagePresenter presenter, long userId) {
        this.presenter = presenter;
        this.userId = userId;
    }

    @Override
    public void onConfirm() {
        if (ChatManager.getRoomApi() == null) {
            return;
        }
        ChatManager.getRoomApi().addRoomManager(userId, presenter.roomId).subscribe(new AddAdminObserver(this));
    }

    @Override
    public void cancel() {

    }
}
