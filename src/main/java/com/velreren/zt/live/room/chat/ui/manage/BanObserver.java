/*
 * Handles the ban reply. The subscription joins the presenter's disposables, and any emitted value
 * counts as success, which reloads the user's authority and toasts a fixed success string. An
 * error toasts its message.
 */
package com.velreren.zt.live.room.chat.ui.manage;

import com.velreren.zt.live.room.chat.R;
import com.velreren.zt.live.room.chat.ui.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class BanObserver implements Observer<Object> {
    final BanConfirmListener listener;

    BanObserver(BanConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Adding the subscription here lets the presenter's dispose() cancel a ban request that is
        // still in flight.
        this.listener.presenter.disposables.add(d);
    }

    @Override
    public void onNext(Object o) {
        listener.presenter.refreshAuthority(listener.userId);
        ToastUtils.show(listener.presenter.context, R.string.toast_ban_user_success);
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.show(listener.presenter.context, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
