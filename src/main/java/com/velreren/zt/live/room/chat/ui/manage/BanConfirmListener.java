/*
 * Runs when OK is pressed in the ban confirm dialog: sends a ban for this user, the presenter's
 * anchor and room to the room API, and BanObserver handles the reply.
 */
package com.velreren.zt.live.room.chat.ui.manage;

import com.velreren.zt.live.room.chat.ChatManager;

class BanConfirmListener implements ConfirmDialog.ConfirmListener {

    final long userId;
    /**
     * Holds the banType that the presenter's ban() received; it is sent as the last argument of
     * banUser.
     */
    final String content;
    final RoomManagePresenter presenter;

    BanConfirmListener(RoomManagePresenter presenter, long userId, String content) {
        this.presenter = presenter;
        this.userId = userId;
        this.content = content;
    }

    @Override
    public void onConfirm() {
        if (ChatManager.getRoomApi() == null) {
            return;
        }
        ChatManager.getRoomApi().banUser(userId, presenter.anchorId,
                presenter.roomId, content)
                .subscribe(new BanObserver(this));
    }

    @Override
    public void cancel() {

    }
}
