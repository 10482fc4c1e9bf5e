/*
 * Handles the add-admin reply. The subscription is tracked in the presenter's disposables so
 * dispose() can cancel it, success reloads the user's authority and then shows a toast, and
 * failure toasts the error message.
 */
package com.velreren.zt.live.room.chat.ui.manage;

import com.velreren.zt.live.room.chat.R;
import com.velreren.zt.live.room.chat.ui.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class AddAdminObserver implements Observer<Integer> {
    final AddAdminConfirmListener listener;

    AddAdminObserver(AddAdminConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        listener.presenter.disposables.add(d);
    }

    @Override
    public void onNext(Integer integer) {
        listener.presenter.refreshAuthority(listener.userId);
        // The Integer emitted by the API fills the format argument of the success string.
        ToastUtils.show(listener.presenter.context, listener.presenter.context.getString(R.string.toast_add_admin_success,integer));
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.show(listener.presenter.context, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
