/*
 * Bundles an article, its loaded comments, a comment count, input text and a share Target for
 * display, and clones them deeply so a screen can work on a separate copy.
 */
package com.iqiyi.mall.rainbow.beans.article;

import com.iqiyi.mall.rainbow.beans.Target;

import java.util.ArrayList;

public class UiArticleInfo implements Cloneable {
    public int commentCount;

    public ArticleBean article;
    public ArrayList<CommentBean> comments;
    public String inputTemp;
    public Target shareTarget;


    /**
     * Clones the article and each comment through their own clone methods; shareTarget stays
     * shared, and a null article or comments list stays null in the copy.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
            UiArticleInfo articleInfo = (UiArticleInfo) obj;
            if (article != null) {
                articleInfo.article = (ArticleBean) article.clone();
            }
            if (comments != null) {
                articleInfo.comments = new ArrayList<>();
                for (int i = 0; i < comments.size(); i++) {
                    articleInfo.comments.add((CommentBean) comments.get(i).clone());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
