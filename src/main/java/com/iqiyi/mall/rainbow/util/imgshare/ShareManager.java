/*
 * Singleton front end for sharing a Target as an image. It shows a share dialog and maps each item
 * index to WeChat, QQ, Weibo or saving to the album. Every route goes through the one
 * ShareImageGenerator, which renders the image off the main thread and calls back with a bitmap
 * and a file path. The share routes use the cache export and the save route the gallery export.
 * WeChat and QQ outcomes are handled by listeners that dismiss the dialog.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.app.Activity;
import android.widget.Toast;

import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;

public class ShareManager {
    /**
     * Created eagerly when the class loads. Because instance field initializers run inside the
     * private constructor, this also creates the generator and starts its worker thread.
     */
    private static ShareManager instance = new ShareManager();

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return instance;
    }

    private ShareImageGenerator generator = new ShareImageGenerator();

    public void showShareDialog(Activity activity, Target target) {
        new ShareDialog.Builder(activity)
                .showItem(5, true)
                .setOnItemClickListener((shareDialog, index) -> {
                    // Indexes 0 and 1 go to WeChat and 2 and 3 to QQ, each passed on as shareType;
                    // 4 is Weibo and 5 saves the image. The boolean goes back to ShareDialog: 0 to
                    // 4 return true, while 5 and unknown indexes return false.
                    switch (index) {
                        case 0:
                            shareToWeChat(activity, shareDialog, 0, target);
                            return true;
                        case 1:
                            shareToWeChat(activity, shareDialog, 1, target);
                            return true;
                        case 2:
                            shareToQq(activity, shareDialog, 2, target);
                            return true;
                        case 3:
                            shareToQq(activity, shareDialog, 3, target);
                            return true;
                        case 4:
                            shareToWeibo(activity, shareDialog, target);
                            return true;
                        case 5:
                            saveImage(activity, shareDialog, target);
                            return false;

                    }
                    return false;
                })
                .show();
    }

    private void shareToWeibo(Activity activity, ShareDialog shareDialog, Target target) {
        // A null dialog is logged through LogUtils.DebugError and nothing is shared.
        if (shareDialog == null) {
            LogUtils.DebugError();
            return;
        }

        // Weibo gets whatever bitmap the export produced, null included, and the dialog is
        // dismissed right after without a result listener.
        generator.exportImage(activity, target, (bitmap, outPath) -> {
            shareDialog.shareImgToWebo(bitmap);
            shareDialog.dismiss();
        });
    }

    private void shareToWeChat(Activity activity, ShareDialog shareDialog, int shareType, Target target) {
        if (shareDialog == null) {
            // Same null-dialog guard as the other share routes.
            LogUtils.DebugError();
            return;
        }

        generator.exportImage(activity, target, (bitmap, outPath) -> {
            // A failed export shows a toast and leaves the dialog open.
            if (bitmap == null) {
                Toast.makeText(shareDialog.getContext(), "生成图片失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The listener is set before sharing so that the WeChat response reaches it.
            shareDialog.setWXOnResponseListener(new WeChatShareListener(ShareManager.this, shareDialog));
            shareDialog.shareImageToWx(bitmap, target.getBizParams().getTitle(), target.getBizParams().getDescription(), shareType);
        });
    }

    /**
     * Public album save without a dialog; saveImage then skips the dismiss.
     */
    public void saveToAlbum(Activity activity, Target target) {
        saveImage(activity, null, target);
    }

    private void saveImage(Activity activity, ShareDialog dismissDialog, Target target) {
        generator.exportCardImage(activity, target, (bitmap, outPath) -> {
            if (dismissDialog != null) {
                dismissDialog.dismiss();
            }
            // An empty outPath marks failure. exportCardImage and saveWithPermission report
            // failure with the empty string rather than null, which this isEmpty check relies on.
            if (outPath.isEmpty()) {
                Toast.makeText(activity, "保存失败，重试一下吧", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "已成功到相册 " + outPath, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void shareToQq(Activity activity, ShareDialog shareDialog, int shareType, Target target) {
        if (shareDialog == null) {
            // Same null-dialog guard as the other share routes.
            LogUtils.DebugError();
            return;
        }

        generator.exportImage(activity, target, (bitmap, outPath) -> {
            QqShareListener listener = new QqShareListener(ShareManager.this, shareDialog);
            // shareType 3 sends the cached file path to QQ Zone and 2 sends it to QQ; any other
            // value shares nothing. The path may be null after a failed export and is passed on as
            // is.
            switch (shareType) {
                case 3:
                    shareDialog.shareLocalImgToQQZone(target.getBizParams().getTitle(), target.getBizParams().getDescription(), outPath, listener);
                    break;
                case 2:
                    shareDialog.shareLocalImgToQQ(target.getBizParams().getTitle(), target.getBizParams().getDescription(), outPath, listener);
                    break;
            }
        });
    }
}
