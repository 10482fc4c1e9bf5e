/*
 * Runs when OK is pressed in the unban confirm dialog: asks the room API to lift this user's ban
 * for the presenter's anchor and room, and UnbanObserver handles the reply.
 */
package com.velreren.zt.live.room.chat.ui.manage;

import com.velreren.zt.live.room.chat.ChatManager;

class UnbanConfirmListener implements ConfirmDialog.ConfirmListener {

    final long userId;
    final RoomManagePresenter presenter;

    UnbanConfirmListener(RoomManagePresenter presenter, long userId) {
        this.presenter = presenter;
        this.userId = userId;
    }

    @Override
    public void onConfirm() {
        if (ChatManager.getRoomApi() == null) {
            return;
        }
        ChatManager.getRoomApi().unbanUser(userId, presenter.anchorId,
                presenter.roomId).subscribe(new UnbanObserver(this));
    }

    @Override
    public void cancel() {

    }
}
