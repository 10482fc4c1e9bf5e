/*
 * Handles the unban reply the same way as the ban reply. The subscription is tracked in the
 * presenter's disposables, an emitted value reloads the user's authority and shows the unban
 * success toast, and an error toasts its message.
 */
package com.velreren.zt.live.room.chat.ui.manage;

import com.velreren.zt.live.room.chat.R;
import com.velreren.zt.live.room.chat.ui.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class UnbanObserver implements Observer<Object> {
    final UnbanConfirmListener listener;

    UnbanObserver(UnbanConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        listener.presenter.disposables.add(d);
    }

    @Override
    public void onNext(Object o) {
        listener.presenter.refreshAuthority(listener.userId);
        ToastUtils.show(listener.presenter.context, R.string.toast_unBan_user_success);
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.show(listener.presenter.context, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
