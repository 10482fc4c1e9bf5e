/*
 * Confirm-dialog callbacks for deleting an article: the right button posts 1308 to the helper's
 * fragment and the left button does nothing.
 */
package com.iqiyi.mall.rainbow.ui.article.comment;

import com.iqiyi.mall.common.dialog.FFSimpleDialog;

class DeleteConfirmListener implements FFSimpleDialog.OnDialogClickListener {
  final ArticleActionHelper owner;

  DeleteConfirmListener(ArticleActionHelper owner) {
    this.owner = owner;
  }

  @Override
  public void OnRightClick() {
    owner.fragment.obtainMessage(1308);
  }

  @Override
  public void OnLeftClick() {

  }
}
