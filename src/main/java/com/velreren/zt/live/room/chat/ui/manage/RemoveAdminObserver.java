/*
 * Handles the remove-admin reply. The subscription goes into the presenter's disposables, success
 * reloads the user's authority before toasting, and failure toasts the error's message and leaves
 * the authority as it was.
 */
package com.velreren.zt.live.room.chat.ui.manage;

import com.velreren.zt.live.room.chat.R;
import com.velreren.zt.live.room.chat.ui.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class RemoveAdminObserver implements Observer<Integer> {
    final RemoveAdminConfirmListener listener;

    RemoveAdminObserver(RemoveAdminConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        listener.presenter.disposables.add(d);
    }

    @Override
    public void onNext(Integer integer) {
        listener.presenter.refreshAuthority(listener.userId);
        // The Integer emitted by removeRoomManager fills the format argument of the success
        // string.
        ToastUtils.show(listener.presenter.context, listener.presenter.context.getString(R.string.toast_remove_admin_success,integer));
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.show(listener.presenter.context, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
