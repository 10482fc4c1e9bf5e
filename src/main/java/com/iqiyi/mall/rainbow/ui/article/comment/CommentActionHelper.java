/*
 * Shows the per-comment sheets for a comment list: a report-only sheet and a reply/delete sheet.
 * Each sheet turns the tapped position into a message posted to the owning fragment, with the
 * comment attached. Deleting goes through a confirmation dialog, so 1341 is posted only after its
 * right button is pressed.
 */
package com.iqiyi.mall.rainbow.ui.article.comment;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.dialog.SheetDialog;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.article.CommentBean;

import java.util.ArrayList;
import java.util.List;

public class CommentActionHelper {

  private BaseRvFragment fragment;

  public CommentActionHelper(BaseRvFragment context) {
    this.fragment = context;
  }


  /**
   * One-entry sheet where position 0 posts 1310 with the comment. The sheet is dismissed whatever
   * was tapped.
   */
  public void showReportMenu(final CommentBean comment) {
    List<String> list = new ArrayList<>();
    list.add("举报");
    new SheetDialog.Builder(fragment.getActivity()).setButtons(list)
        .addOnItemClickListener(new SheetDialog.OnItemClickListener() {
          @Override
          public void onClick(SheetDialog dlg, int position) {
            if (position == 0) {
              fragment.obtainMessage(1310, comment);
            }
            dlg.dismiss();
          }
        }).build().show();
  }


  /**
   * msgId is a string resource used for the dialog body. The right button is the delete action and
   * the left one cancels.
   */
  private void showDeleteConfirm(int msgId, FFSimpleDialog.OnDialogClickListener listener) {
    FFSimpleDialog dlg = new FFSimpleDialog(fragment.getActivity());
    dlg.setContent(msgId);
    dlg.setRightButton(R.string.delete);
    dlg.setLeftButton(R.string.cancel);
    dlg.setOnDialogClickListener(listener);
    dlg.show();
  }

  public void showCommentMenu(final CommentBean comment) {
    List<String> list = new ArrayList<>();
    list.add("回复");
    list.add("删除");
    new SheetDialog.Builder(fragment.getActivity()).setButtons(list)
        .addOnItemClickListener(new SheetDialog.OnItemClickListener() {
          @Override
          public void onClick(SheetDialog dlg, int position) {
            if (position == 0) {
              fragment.obtainMessage(1307, comment);
            } else if (position == 1) {
              // The confirm dialog is shown before the sheet is dismissed below it. Pressing
              // cancel does nothing.
              showDeleteConfirm(R.string.delete_comment, new FFSimpleDialog.OnDialogClickListener() {
                @Override
                public void OnRightClick() {
                  fragment.obtainMessage(1341, comment);
                }

                @Override
                public void OnLeftClick() {

                }
              });
            }
            dlg.dismiss();
          }
        }).build().show();
  }


}
