/*
 * Runs when OK is pressed in the remove-admin confirm dialog: asks the room API to take manager
 * rights from this user in the presenter's room, and RemoveAdminObserver handles the reply.
 */
package com.velreren.zt.live.room.chat.ui.manage;

import com.velreren.zt.live.room.chat.ChatManager;

class RemoveAdminConfirmListener implements ConfirmDialog.ConfirmListener {

    final RoomManagePresenter presenter;
    final long userId;

    RemoveAdminConfirmListener(RoomManagePresenter presenter, long userId) {
        this.presenter = presenter;
        this.userId = userId;
    }

    @Override
    public void onConfirm() {
        if (ChatManager.getRoomApi() == null) {
            return;
        }
        ChatManager.getRoomApi().removeRoomManager(userId, presenter.roomId).subscribe(new RemoveAdminObserver(this));
    }

    @Override
    public void cancel() {

    }
}
