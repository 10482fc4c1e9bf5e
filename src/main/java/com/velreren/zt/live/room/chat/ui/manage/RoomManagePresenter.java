/*
 * Turns room-management actions into confirm dialogs and room API calls. ban, unban and the admin
 * changes each show a ConfirmDialog whose listener sends the request on OK, while refreshAuthority
 * and deleteMsg call the API directly and report to the RoomManageView. The listener and observer
 * classes read the package-private context, room id, anchor id and disposables. Every subscription
 * is collected in disposables, so dispose() can cancel them together.
 */
package com.velreren.zt.live.room.chat.ui.manage;

import android.content.Context;

import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.R;
import com.velreren.zt.live.room.liveroom.tab.chat.RoomAuthority;
import com.velreren.zt.live.room.chat.ui.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RoomManagePresenter implements RoomManageActions {
    Context context;
    long roomId;
    long anchorId;
    /**
     * Shared by the presenter and all the observers; clear() in dispose() cancels pending requests
     * but leaves the container usable for later calls.
     */
    CompositeDisposable disposables;
    private RoomManageView view;

    public RoomManagePresenter(long roomId, long anchorId, Context context, RoomManageView view) {
        this.context = context;
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void ban(final long toUserId, final String banType, String title) {
        // Type 2 sets the title size to 15. banType travels to BanConfirmListener as its content
        // and ends up as the last argument of banUser.
        ConfirmDialog confirmDialog = ConfirmDialog.create(context, 2, title, new
                BanConfirmListener(this, toUserId, banType));
        confirmDialog.show();
    }

    @Override
    public void refreshAuthority(final long toUserId) {
        // Skips the request when no one is logged in or no room API is available, so the view
        // keeps whatever authority it already had.
        if (!LoginHelper.isLogin()) {
            return;
        }
        if (ChatManager.getRoomApi() == null) {
            return;
        }
        ChatManager.getRoomApi().getRoomAuthority(toUserId, anchorId, roomId)
                .subscribe(new Observer<RoomAuthority>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RoomAuthority roomAuthority) {
                        if (roomAuthority != null) {
                            view.onAuthorityLoaded(roomAuthority);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(context, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void unban(final long toUserId) {
        ConfirmDialog.create(context, 0, context.getString(R.string.dialog_unBan_user_title),
                new UnbanConfirmListener(this, toUserId)).show();
    }

    @Override
    public void removeAdmin(final long toUserId) {
        // Type 3 relabels the cancel button with the remove-admin cancel text.
        ConfirmDialog.create(context, 3,
                context.getString(R.string.dialog_remove_admin_title), new RemoveAdminConfirmListener(this, toUserId))
                .show();
    }

    @Override
    public void addAdmin(final long toUserId) {
        ConfirmDialog.create(context, 0, context.getString(R.string.dialog_add_admin_title),
                new AddAdminConfirmListener(this, toUserId)).show();
    }

    @Override
    public void deleteMsg(String msgId, String msgType) {
        if (ChatManager.getRoomApi() == null) {
            return;
        }
        ChatManager.getRoomApi().deleteMessage(msgId, anchorId, roomId, msgType)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        view.onMessageDeleted();
                        ToastUtils.show(context, R.string.toast_del_msg_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(context, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void dispose() {
        // clear() disposes every tracked request, so their observers stop getting results, yet the
        // container still accepts new ones.
        disposables.clear();
    }
}
