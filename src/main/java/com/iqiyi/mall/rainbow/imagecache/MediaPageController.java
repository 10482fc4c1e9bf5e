/*
 * Drives the overlays of a media publishing page hosted in a BaseRvFragment: a one-button tip that
 * at least one image must be published, a network tips view, a cover fragment that slides in and
 * out, an edit/delete action sheet and a delete confirmation. User choices are not acted on here;
 * they go back to the host through obtainMessage with numeric codes (1218, 1219, 1232, 1212). The
 * tip dialog, tips view and cover fragment are built lazily and reused. handleBackPress closes
 * them in a fixed priority: the cover fragment first, then the tip dialog, then the network tips.
 */
package com.iqiyi.mall.rainbow.imagecache;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.base.UiBaseView;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.dialog.SheetDialog;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.publish.UiMediaInfo;
import com.iqiyi.mall.rainbow.ui.publish.fragment.CoverTabFragment;
import com.iqiyi.mall.rainbow.ui.publish.view.NetworkTipsView;

import java.util.ArrayList;
import java.util.List;

public class MediaPageController {

    private BaseRvFragment fragment;
    /**
     * Stays null until showMediaFragment first runs, and is kept afterwards so later calls show
     * the same instance again.
     */
    private CoverTabFragment mediaFragment;

    public MediaPageController(BaseRvFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * The dialog is cached in deleteDialog, which holds this tip and not the confirmation from
     * confirmDelete. Both buttons only dismiss it. The isShowing check keeps repeated calls from
     * showing it twice.
     */
    public void showNoMediaTip() {
        if (deleteDialog == null) {
            deleteDialog = new FFSimpleDialog(fragment.getContext());
            deleteDialog.setContent("至少发布一张图片哦~");
            deleteDialog.setRightButton("知道啦");
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
                @Override
                public void OnLeftClick() {
                    deleteDialog.dismiss();
                }

                @Override
                public void OnRightClick() {
                    deleteDialog.dismiss();
                }
            });
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }

    }

    private NetworkTipsView networkTips;

    public void showNetworkTips() {
        if (networkTips == null) {
            // Built once against the host's page view, then reused for every later call.
            networkTips = new NetworkTipsView(fragment, fragment.getPageView());
        }
        if (!networkTips.isShowing()) {
            networkTips.show();
        }

    }

    public void showMediaFragment() {
        if (mediaFragment == null) {
            mediaFragment = new CoverTabFragment();
        }
        // The parent is set on every call, including when an existing instance is reused.
        mediaFragment.setParent(fragment);
        FragmentTransaction fm = fragment.getFragmentManager().beginTransaction();
        fm.setCustomAnimations(R.anim.slide_up_from_bottom, R.anim.slide_down_to_bottom);
        // The first call adds the fragment into R.id.rl_page; later calls only un-hide it, so it
        // is never added twice.
        if (!mediaFragment.isAdded()) {
            fm.add(R.id.rl_page, mediaFragment, "");

        } else {
            fm.show(mediaFragment);

        }

        // Allowing state loss avoids an exception when the host's state is already saved, at the
        // cost of this transaction possibly not being restored.
        fm.commitAllowingStateLoss();
    }


    /**
     * Precondition: showMediaFragment must have run first, since mediaFragment is dereferenced
     * here without a null check.
     */
    public void hideMediaFragment() {
        if (!mediaFragment.isHidden()) {
            FragmentTransaction trans = fragment.getFragmentManager().beginTransaction();
            trans.setCustomAnimations(R.anim.slide_up_from_bottom, R.anim.slide_down_to_bottom);
            trans.hide(mediaFragment);
            trans.commitAllowingStateLoss();
        }

    }

    public void showItemMenu(UiMediaInfo mediaInfo) {

        List<String> buttons = new ArrayList<>();
        buttons.add("编辑");
        buttons.add("删除");

        new SheetDialog.Builder(fragment.getActivity()).setButtons(buttons)
                .addOnItemClickListener(new SheetDialog.OnItemClickListener() {
                    @Override
                    public void onClick(SheetDialog sheet, int index) {
                        // The index follows the order of the buttons list: 0 is edit and posts
                        // 1218, 1 is delete and posts 1219. Any other index only closes the sheet.
                        switch (index) {
                            case 0:
                                fragment.obtainMessage(1218, mediaInfo);
                                break;
                            case 1:
                                fragment.obtainMessage(1219, mediaInfo);
                                break;
                            default:
                                break;

                        }
                        sheet.dismiss();
                    }
                }).build().show();
    }

    private FFSimpleDialog deleteDialog;

    public void confirmDelete(UiMediaInfo mediaInfo) {
        // A new dialog is built on each call rather than cached, so each one's listener posts the
        // mediaInfo it was opened for.
        FFSimpleDialog dialog = new FFSimpleDialog(fragment.getContext());
        dialog.setContent("确定删除么？");
        dialog.setLeftButton("删除");
        dialog.setRightButton("取消");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
            @Override
            public void OnLeftClick() {
                // The left button is the delete action; it posts 1232 before dismissing. The right
                // button only cancels.
                fragment.obtainMessage(1232, mediaInfo);
                dialog.dismiss();
            }

            @Override
            public void OnRightClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns true when the back press was consumed by one of this controller's overlays, and
     * false only when none of them is open.
     */
    public boolean handleBackPress() {
        Fragment shownFragment = mediaFragment;
        if (shownFragment != null && !shownFragment.isHidden()) {
            // If the cover fragment does not consume the press itself, the host gets 1212, and the
            // press still counts as handled.
            if (!mediaFragment.onBackPressed()) {
                fragment.obtainMessage(1212);
            }
        } else {
            Dialog dialog = deleteDialog;
            if (dialog != null && dialog.isShowing()) {
                deleteDialog.dismiss();
            } else {
                UiBaseView tipsView = networkTips;
                if (tipsView == null || !tipsView.isShowing()) {
                    return false;
                }
                networkTips.dismiss();
            }
        }
        return true;
    }
}
