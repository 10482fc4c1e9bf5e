/*
 * Copies a feed comment's fields into a CommentBean and hands it to the comment dialog through
 * obtainMessage with code 1342, then clears the dialog's input box when isInput is true;
 * FeedListFragment posts it 300 ms after showing the dialog.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community

import com.iqiyi.mall.rainbow.beans.article.CommentBean
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData
import com.iqiyi.mall.rainbow.ui.article.CommentDialogFragment

class CommentRunnable(private val comment: FeedItemData.Comment?, private val dialog: CommentDialogFragment, private val isInput: Boolean?) : Runnable {

    override fun run() {
        if (comment != null) {
            val bean = CommentBean()
            bean.id = comment.contentId
            bean.nickName = comment.nickName
            bean.passport = comment.passport
            bean.content = comment.content
            dialog.obtainMessage(1342, bean)
        }

        if (isInput == true) {
            dialog.clearInputBox()
        }
    }

}
