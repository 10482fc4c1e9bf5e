/*
 * Reacts to QQ share outcomes by dismissing the share dialog and showing a short toast for cancel,
 * success or error.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.widget.Toast;

import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {
    final ShareDialog dialog;

    /**
     * The manager argument is accepted but not stored; only the dialog is kept.
     */
    QqShareListener(ShareManager manager, ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        // Each outcome dismisses the dialog first, then shows the toast using the dialog's
        // context.
        dialog.dismiss();

        Toast.makeText(dialog.getContext(), "分享取消"
                , Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(Object o) {
        dialog.dismiss();

        Toast.makeText(dialog.getContext(), "分享成功"
                , Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(UiError error) {
        dialog.dismiss();

        // Appends the error's errorDetail to the failure message.
        Toast.makeText(dialog.getContext(), "分享失败 " + error.errorDetail
                , Toast.LENGTH_SHORT).show();
    }
}
