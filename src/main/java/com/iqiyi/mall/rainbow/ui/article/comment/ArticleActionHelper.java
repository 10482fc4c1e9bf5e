/*
 * Drives the article page's share sheet and the comment long-press menu, turning choices into
 * report navigation, a delete confirmation or messages posted to the fragment. setArticleInfo must
 * be called before share, which otherwise returns without showing anything. The fragment supplies
 * the activity for every dialog and receives every message id. Deleting the article is handed to
 * DeleteConfirmListener, which reads the fragment field back from this helper.
 */
package com.iqiyi.mall.rainbow.ui.article.comment;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.dialog.SheetDialog;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.mall.rainbow.beans.article.CommentBean;
import com.iqiyi.mall.rainbow.beans.article.UiArticleInfo;
import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

public class ArticleActionHelper {

  private UiArticleInfo articleInfo;
  /**
   * Package-private so DeleteConfirmListener can post its message through the same fragment.
   */
  BaseRvFragment fragment;

  public ArticleActionHelper(BaseRvFragment fragment) {
    this.fragment = fragment;
  }

  public void setArticleInfo(UiArticleInfo articleInfo) {
    this.articleInfo = articleInfo;
  }

  public void share() {
    // Sharing needs the article's share target, so nothing is shown when the info, the article or
    // the target is missing.
    if (articleInfo == null || articleInfo.article == null || articleInfo.article.shareTarget == null) {
      return;
    } 
    final Target target = articleInfo.article.shareTarget;
    ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
    shareInfo.title = target.getBizParams().getTitle();
    shareInfo.discription = target.getBizParams().getDescription();
    shareInfo.url = target.getBizParams().getUrl();
    shareInfo.thumbUrl = target.getBizParams().getImage();
    shareInfo.webotitle = target.getBizParams().getWeibotitle();

    // Item 10 appears only when the current user is the article's author, so the delete branch
    // below can only be reached by authors.
    new ShareDialog.Builder(fragment.getActivity()).showItem(7, false)
        .showItem(6, true)
        .showItem(8, true)
        .showItem(10, articleInfo.article.isAuthor())
        .setOnItemClickListener((dlg, selected) -> {
          // Item 8 opens the report screen, logs an event and returns true. Item 10 opens the
          // delete confirmation and, like any other item, returns false.
          if (selected == 8) {
            ActivityNavigator.openReport(fragment.getActivity(),
                    articleInfo.article.contentId,
                    target.getBizParams().isTipoffLiveVideo());
            PingbackSender.sendEvent(PingbackSender.storyDetailsPage,"storydetails_head","report", articleInfo.article.contentId);
            return true;
          } else if (selected == 10) {
            showDeleteConfirm(new DeleteConfirmListener(this));
          }
          return false;
        })
        .setShareInfo(shareInfo).show();
  }


  private void showDeleteConfirm(FFSimpleDialog.OnDialogClickListener listener) {
    FFSimpleDialog dlg = new FFSimpleDialog(fragment.getActivity());
    dlg.setContent(R.string.delete_tips);
    dlg.setRightButton(R.string.delete);
    dlg.setLeftButton(R.string.cancel);
    dlg.setOnDialogClickListener(listener);
    dlg.show();
  }

  /**
   * Builds a two-entry sheet. The first entry (reply) posts 1307 with the comment, and the second
   * (delete) posts 1341 straight away, without a confirmation dialog. The sheet dismisses itself
   * after either choice.
   */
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
              fragment.obtainMessage(1341, comment);
            }
            dlg.dismiss();
          }
        }).build().show();
  }

}
