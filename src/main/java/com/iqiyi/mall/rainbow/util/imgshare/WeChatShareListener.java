/*
 * Reacts to WeChat share responses by dismissing the share dialog and showing a cancel, failure or
 * success toast. The failure toast appends the message it receives.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.widget.Toast;

import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;
import com.iqiyi.mall.share.wx.OnResponseListener;

class WeChatShareListener implements OnResponseListener {
    final ShareDialog dialog;

    /**
     * The manager argument is accepted but not stored; only the dialog is kept.
     */
    WeChatShareListener(ShareManager manager, ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();

        Toast.makeText(dialog.getContext(), "分享取消"
                , Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFail(String s) {
        dialog.dismiss();

        Toast.makeText(dialog.getContext(), "分享失败 " + s
                , Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess() {
        dialog.dismiss();

        Toast.makeText(dialog.getContext(), "分享成功"
                , Toast.LENGTH_SHORT).show();
    }
}
